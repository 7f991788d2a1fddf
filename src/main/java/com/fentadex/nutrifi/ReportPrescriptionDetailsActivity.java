/*
 * Shows one patient record attachment and its comment thread, using the launching intent's "id",
 * "file_id" and "content_type" extras. onCreate wires the views, starts a thumbnail download for
 * image attachments and queues a Volley GET for the comments. Posting a comment re-queues that GET
 * on success. Opening the file runs createImageRequest, then the DownloadFile task, which writes
 * through downloadFile into a private folder and passes a FileProvider URI to a viewer app. Both
 * download tasks share that folder and the downloadFile helper, and each showProgress(true) is
 * paired with a later showProgress(false).
 */
package com.fentadex.nutrifi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.adapters.CommentsAdapter;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.RecordCommentsVO;
import com.fentadex.nutrifi.webservices.WebServiceUrls;
import com.google.gson.reflect.TypeToken;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ReportPrescriptionDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept so the request builders and click handler can read the extras long after onCreate
     * returns.
     */
    private Intent mIntent;
    private EditText etComment;
    private RequestQueue mRequestQueue;
    private InputMethodManager imm;
    private ImageView ivCommentButton;
    RecyclerView recyclerView;
    private TextView emptytext;
    /**
     * Replaced on every showProgress(true), so showProgress(false) only dismisses the most
     * recently shown dialog.
     */
    Dialog progress_dialog;
    CardView view_file;
    /**
     * Private directory under getFilesDir() that both download tasks write into; it is created
     * lazily by the tasks, not here.
     */
    File folder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_prescription_details);

        // Installing a freshly built VmPolicy with no detections set replaces any process-wide VM
        // policy with one that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mIntent = getIntent();
        ImageView ivReportThumbnail = (ImageView) findViewById(R.id.iv_report_thumbnail);
        ivCommentButton = (ImageView) findViewById(R.id.iv_comment_button);
        ivCommentButton.setOnClickListener(this);
        etComment = (EditText) findViewById(R.id.et_comment);
        emptytext = (TextView) findViewById(R.id.emptytext);
        view_file = (CardView) findViewById(R.id.view_file);
        folder = new File(getFilesDir(), "Fentadex_PDF");
        mRequestQueue = AppVolley.getRequestQueue();

        ivReportThumbnail.setOnClickListener(this);
        view_file.setOnClickListener(this);
        // Must come after mIntent is assigned, because the thumbnail choice reads the content_type
        // extra.
        setReportThumbnail(ivReportThumbnail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_upload_reports);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout draws adapter position 0 at the bottom, so with the descending date sort
        // in getReportComments the entry with the largest date ends up at the bottom.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Queued only after every view is bound, because the response callbacks write to emptytext
        // and recyclerView.
        mRequestQueue.add(getReportComments());
    }

    /**
     * A false call dismisses the stored dialog, so it needs an earlier true call to have set
     * progress_dialog.
     */
    private void showProgress(boolean status) {
        if (status)
            progress_dialog = AppUtil.showProgressDialog(ReportPrescriptionDetailsActivity.this);
        else
            progress_dialog.dismiss();
    }

    @SuppressLint("LongLogTag")
    private StringRequest getReportComments() {

        showProgress(true);
        // This map is only logged; the GET sends the same two values in the query string built
        // below.
        HashMap<String, String> params = new HashMap<>();
        params.put("patientId", String.valueOf(AppUtil.getCurrentSelectedPatientId(getApplicationContext())));
        // getLongExtra returns 0 when the "id" extra is absent, so the request then asks for
        // collection 0.
        params.put("patientFileCollectionId", String.valueOf(mIntent.getLongExtra("id", 0)));
        Log.d(ReportPrescriptionDetailsActivity.class.getSimpleName(), "params:" + params.toString());
        String url = "https://www.health-records.example/recordComments/list?patientFileCollectionId=" + String.valueOf(mIntent.getLongExtra("id", 0)) + "&patientId=" + String.valueOf(AppUtil.getCurrentSelectedPatientId(getApplicationContext()));
        com.fentadex.nutrifi.util.Log.d(ReportPrescriptionDetailsActivity.class.getSimpleName(), "url = " + url);
        StringRequest mRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                com.fentadex.nutrifi.util.Log.d(ReportPrescriptionDetailsActivity.class.getSimpleName(), " response = " + response);
                // The server answers with the plain text "Comments not found" instead of JSON when
                // there are none, so that text and an empty body both go straight to the empty
                // view.
                if (response != null && response.length() != 0 && !response.equalsIgnoreCase("Comments not found")) {
                    // TypeToken carries the generic Collection<RecordCommentsVO> type to Gson,
                    // which builds an ArrayList for a Collection target, as the assignment below
                    // expects.
                    Type appointmentListType = new TypeToken<Collection<RecordCommentsVO>>() {
                    }.getType();
                    ArrayList<RecordCommentsVO> recordCommentsList = AppUtil.getGson().fromJson(response, appointmentListType);
                    Collections.sort(recordCommentsList, new Comparator<RecordCommentsVO>() {
                        @Override
                        public int compare(RecordCommentsVO lhs, RecordCommentsVO rhs) {
                            // Sorts by date in descending order: for dates A earlier than B,
                            // compare(A, B) returns B.compareTo(A) > 0, so B comes first. A pair
                            // with a null date compares as equal, which leaves that entry where
                            // the stable sort finds it.
                            return lhs.getCommentedDate() != null && rhs.getCommentedDate() != null ? rhs.getCommentedDate().compareTo(lhs.getCommentedDate()) : 0;
                        }
                    });
                    com.fentadex.nutrifi.util.Log.e("recordCommentsListSize", "" + recordCommentsList.size());
                    // A JSON "[]" body parses to a list of size 0 and shows the empty view instead
                    // of an adapter.
                    if (recordCommentsList.size() == 0) {
                        emptytext.setVisibility(View.VISIBLE);
                    } else {
                        emptytext.setVisibility(View.GONE);
                        CommentsAdapter mCommentsAdapter = new CommentsAdapter(getApplicationContext(), recordCommentsList);
                        recyclerView.setAdapter(mCommentsAdapter);
                        mCommentsAdapter.notifyDataSetChanged();
                    }
                    showProgress(false);
                } else {
                    showProgress(false);
                    emptytext.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and connection failures raise a toast; any other error just hides
                // the progress dialog.
                if (error instanceof TimeoutError) {
                    AppUtil.showToast(getApplicationContext(), "TimeoutError");
                } else if (error instanceof NoConnectionError
                        || error instanceof NetworkError) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        // Volley grows the timeout by timeout × multiplier on each retry, so this allows up to
        // three attempts at 3000, 9000 and 27000 ms.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                2,
                2.0f));

        return mRequest;
    }

    private StringRequest attachCommentToReport() {
        showProgress(true);
        // The endpoint path comes from WebServiceUrls and is appended to the fixed host.
        String url = "https://www.health-records.example" + WebServiceUrls.attachCommentToReport;
        com.fentadex.nutrifi.util.Log.d(ReportPrescriptionDetailsActivity.class.getSimpleName(), "url = " + url);

        StringRequest mRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                com.fentadex.nutrifi.util.Log.d(ReportPrescriptionDetailsActivity.class.getSimpleName(), " response = " + response);

                // Cleared before the result is checked, so the typed text is gone on a reported
                // failure as well.
                etComment.setText(null);
                if (response != null && response.length() != 0 && !response.equalsIgnoreCase("Error in saving comment")) {

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ReportPrescriptionDetailsActivity.this.getApplicationContext());
                    // commit() writes the flag synchronously before the list is reloaded.
                    sharedPreferences.edit().putBoolean("file_upload_status", true).commit();

                    etComment.setText("");
                    // The dismiss must come before getReportComments, which opens its own dialog
                    // and overwrites progress_dialog. Reversing the order would close the new
                    // dialog and leave this one showing.
                    showProgress(false);
                    mRequestQueue.add(getReportComments());
                } else {
                    AppUtil.showToast(getApplicationContext(), "Unable to save comment.Please try again");
                    showProgress(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError) {
                    AppUtil.showToast(getApplicationContext(), "TimeoutError");
                } else if (error instanceof NoConnectionError
                        || error instanceof NetworkError) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                } else {
                    AppUtil.showToast(getApplicationContext(), "Failed to send comment.Please try again");
                }
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }

            @SuppressLint("LongLogTag")
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("patientId", String.valueOf(AppUtil.getCurrentSelectedPatientId(ReportPrescriptionDetailsActivity.this.getApplicationContext())));
                params.put("patientFileCollectionId", String.valueOf(mIntent.getLongExtra("id", 0)));
                params.put("recordComment", etComment.getText().toString());
                params.put("appPackageName", "com.example.patientapp");
                Log.d("ReportPrescriptionDetailsActivity", "PARAMS=" + params.toString());
                return params;
            }
        };
        // A 10 s initial timeout with Volley's default retry count and backoff multiplier.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        return mRequest;
    }

    @SuppressLint("LongLogTag")
    private void setReportThumbnail(ImageView ivReportThumbnail) {
        // Requires the content_type extra, since contains() is called on it directly. Types
        // matching neither "image" nor "application/pdf" keep whatever image the layout sets.
        if (mIntent.getStringExtra("content_type").contains("image")) {
            ivReportThumbnail.setImageResource(R.drawable.png_icon);
            // The placeholder stays until the background download decodes. The thumbnail is saved
            // as <file_id>.jpg, the same name DownloadFile uses for a full non-PDF attachment, so
            // one download overwrites the other.
            new DownloadFileShow(ivReportThumbnail).execute("https://www.health-records.example/patientWebservices/getImageThumbnail?id=" + mIntent.getLongExtra("file_id", 0) + "&patientId=" +
                    String.valueOf(AppUtil.getCurrentSelectedPatientId(this)), mIntent.getLongExtra("file_id", 0) + ".jpg");
        } else if (mIntent.getStringExtra("content_type").contains("application/pdf")) {
            ivReportThumbnail.setImageResource(R.drawable.pdf_icon);
        }
    }

    @Override
    public void onClick(View v) {
        // The thumbnail is registered with this listener but has no case here, so tapping it does
        // nothing.
        switch (v.getId()) {
            case R.id.view_file:

                createImageRequest(mIntent.getLongExtra("file_id", 0),
                        String.valueOf(AppUtil.getCurrentSelectedPatientId(getApplicationContext())), mIntent.getStringExtra("content_type"));
                break;
            case R.id.iv_comment_button:

                // The keyboard is hidden before either branch, so it closes even when the comment
                // is rejected as empty.
                imm.hideSoftInputFromWindow(ivCommentButton.getWindowToken(), 0);
                // Only an empty field is refused; text made only of whitespace is still posted,
                // since it is not trimmed.
                if (etComment.getText().toString().length() > 0)
                    mRequestQueue.add(attachCommentToReport());
                else
                    AppUtil.showToast(getApplicationContext(), getString(R.string.toast_add_comment));

                break;
        }

    }

    // Downloads the attachment to the app's private storage and opens it in a viewer app, which
    // reads it through the file provider

    private void createImageRequest(long file_id, String patientId, String content_type) {

        // The path carries no host; downloadFile passes it through AppVolley.rewriteUrl before
        // opening a connection.
        String url = "/rest/webservices/searchQuestions/webservices/getPatientAttachment?id=" + file_id
                + "&patientId=" + patientId;


        Log.e("fileid--->", "" + file_id);
        Log.e("content_type--->", "" + content_type);
        Log.e("patientId--->", "" + patientId);
        // Any type containing "pdf" is saved with a .pdf extension and everything else with .jpg.
        // For example, file_id 42 with "image/png" becomes "42.jpg", and with "application/pdf"
        // becomes "42.pdf".
        if (content_type.contains("pdf")) {

            new DownloadFile(content_type).execute(url, file_id + ".pdf");
        } else {

            new DownloadFile(content_type).execute(url, file_id + ".jpg");
        }

        Log.d("URL", "URL>>>" + url);


    }

    /**
     * Downloads one attachment, then opens it with contentType as the intent's MIME type. fileName
     * is set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * main thread.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        String fileName;
        String contentType;

        public DownloadFile(String content_type) {
            this.contentType = content_type;
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            fileName = strings[1];
            // mkdir creates only this last directory level, which is enough because getFilesDir()
            // already exists.
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try {
                // Creates an empty file if none exists. An existing file is left in place and then
                // overwritten by the FileOutputStream in downloadFile.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloadFile(fileUrl, pdfFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            File pdfFile = new File(folder, fileName);
            Log.e("pdfFile",pdfFile.getAbsolutePath());
            // downloadFile deletes the target on any failure, so a missing file here means the
            // download did not complete.
            if (!pdfFile.exists()) {
                Toast.makeText(ReportPrescriptionDetailsActivity.this, "Unable to download file", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The authority must match a provider declared as "<package>.fileprovider" whose
                // paths cover this folder, or getUriForFile throws IllegalArgumentException, which
                // is not caught here.
                Uri path = FileProvider.getUriForFile(ReportPrescriptionDetailsActivity.this, getPackageName() + ".fileprovider", pdfFile);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(path, contentType);
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The content URI grant lets the viewer read a file in this app's private storage.
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app handles ACTION_VIEW for the given content type.
                Toast.makeText(ReportPrescriptionDetailsActivity.this, "No PDF available", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Blocking HTTP GET that streams the response body into the given file (the parameter holds a
     * file, not a directory), so it must run off the main thread, as both tasks do. On any caught
     * failure the target file is deleted, which is how callers detect the outcome.
     */
    public void downloadFile(String fileUrl, File directory) {
        HttpURLConnection urlConnection = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        boolean completed = false;
        try {

            URL url = new URL(AppVolley.rewriteUrl(this, fileUrl));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // A GET with no request body.
            urlConnection.setDoOutput(false);
            urlConnection.connect();

            fileOutput = new FileOutputStream(directory);
            inputStream = urlConnection.getInputStream();

            // One 1 MiB buffer is reused for every read. read returns -1 at end of stream, which
            // ends the loop.
            byte[] buffer = new byte[1024 * 1024];
            int bufferLength = 0;

            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            // Closed explicitly before completed is set, so a flush error lands in the IOException
            // catch and the file is deleted. The second close in finally has no effect on an
            // already closed stream.
            fileOutput.close();
            completed = true;
            Log.e("done", "done");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NegativeArraySizeException exc) {
            exc.printStackTrace();
        } finally {
            closeQuietly(fileOutput);
            closeQuietly(inputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // completed is set only after a full copy and close, so a partial file, or the empty
            // one made by createNewFile, is removed. This also runs when an uncaught exception
            // passes through.
            if (!completed) {
                directory.delete();
            }
        }
    }

    /**
     * Null is a no-op, and close errors are printed rather than thrown, so finally can still
     * disconnect and delete.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the thumbnail into the same folder, then decodes it into the ImageView, which it
     * holds until onPostExecute runs.
     */
    private class DownloadFileShow extends AsyncTask<String, Void, Void> {
        String fileName;
        ImageView imageview;

        public DownloadFileShow(ImageView imageview) {
            this.imageview = imageview;
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            fileName = strings[1];
            // Rebuilds the same path as the activity's folder field.
            File folder = new File(getFilesDir(), "Fentadex_PDF");
            folder.mkdir();

            File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloadFile(fileUrl, pdfFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Same path as the file written in doInBackground, built by string concatenation.
            File image_file = new File(getFilesDir() + "/Fentadex_PDF/" + fileName);

            Bitmap bitmap = BitmapFactory.decodeFile(image_file.getAbsolutePath());
            // decodeFile returns null when the file was deleted after a failed download or is not
            // a decodable image, and the placeholder icon then stays.
            if (bitmap != null) {
                imageview.setImageBitmap(bitmap);
            }

        }
    }
}
