package com.fentadex.nutrifi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.vo.HealthRecordVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.UserInfoVO;
import com.fentadex.nutrifi.vo.UserInfoVO_Table;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers shared by the screens: login headers, the logged-in patient, Gson set-ups,
 * dialogs and toasts, network state and image loading.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";
    private static final String PREFS_NUTRITION = "Nutrition";
    private static final String PREFS_GCM = "GCM";

    // ---------------------------------------------------------------- headers

    /**
     * Returns the given headers plus "Authorization: <token_type> <access_token>" from the tokens
     * LoginActivity stored. The result is a new map, because Volley's default headers are an
     * unmodifiable map. Without a stored token no Authorization header is added.
     */
    public static Map<String, String> addHeadersForApp(Context context, Map<String, String> headers) {
        Map<String, String> appHeaders = new HashMap<String, String>();
        if (headers != null) {
            appHeaders.putAll(headers);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NUTRITION, Context.MODE_PRIVATE);
        String tokenType = sharedPreferences.getString("token_type", "");
        String accessToken = sharedPreferences.getString("access_token", "");
        if (!TextUtils.isEmpty(accessToken)) {
            appHeaders.put("Authorization", tokenType + " " + accessToken);
        }
        return appHeaders;
    }

    /**
     * A new map holding only the app's Authorization header.
     */
    public static HashMap<String, String> getLoginHeader(Context context) {
        return new HashMap<String, String>(addHeadersForApp(context, null));
    }

    /**
     * Builds the query string "?k=v&k2=v2" with URL-encoded names and values, or "" for no params.
     */
    public static String getAppendUrlForGetMethod(HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&");
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                query.append("=");
                query.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    // ---------------------------------------------------------------- patient

    /**
     * The patient id LoginActivity stored after login, or 0 when nobody is logged in.
     */
    public static long getLoggedInPatientId(Context context) {
        return context.getSharedPreferences(PREFS_NUTRITION, Context.MODE_PRIVATE).getLong("K_CURRENT_PATIENT_ID", 0L);
    }

    /**
     * The patient the screens show. A login has a single patient, so this is the logged-in one.
     */
    public static long getCurrentSelectedPatientId(Context context) {
        return getLoggedInPatientId(context);
    }

    /**
     * The logged-in patient's row from the local database, or null when it cannot be read.
     */
    public static PatientUserVO getPatientProfile(Context context) {
        try {
            return DatabaseHandler.dbInit(context).getProfile(getLoggedInPatientId(context));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The logged-in patient's profile details saved by createProfileDetailsRequest, or null.
     */
    public static UserInfoVO getProfileDetailsFromDB(Context context) {
        return SQLite.select().from(UserInfoVO.class)
                .where(UserInfoVO_Table.patientId.eq(getLoggedInPatientId(context)))
                .querySingle();
    }

    /**
     * A GET of the logged-in patient's profile details. The reply is a UserInfoVO JSON object,
     * which is saved in the local database.
     */
    public static Request<?> createProfileDetailsRequest(Context context) {
        final Context appContext = context.getApplicationContext();
        String url = "https://www.backend.example/patientWebservices/getUserProfile?patientId=" + getLoggedInPatientId(appContext);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "profile details response : " + response);
                try {
                    UserInfoVO userInfoVO = getGson().fromJson(response, UserInfoVO.class);
                    if (userInfoVO != null) {
                        userInfoVO.save();
                    }
                } catch (JsonParseException e) {
                    Log.e(TAG, "Exception parsing profile details : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "profile details error : " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return addHeadersForApp(appContext, super.getHeaders());
            }
        };
        return request;
    }

    // ---------------------------------------------------------------- JSON

    /**
     * A Gson for server replies. Dates are read as plain new Gson() reads them (its default
     * date-time format or ISO 8601), so a ResponseVO parses the same here as on the screens that
     * use new Gson().
     */
    public static Gson getGson() {
        return new GsonBuilder()
                .setDateFormat(java.text.DateFormat.DEFAULT, java.text.DateFormat.DEFAULT)
                .create();
    }

    /**
     * JSON of the object with dates written as "E, MMM dd, yyyy", the pattern the challenge
     * screens read back.
     */
    public static String convertToJsonString(Object object) {
        return new GsonBuilder().setDateFormat("E, MMM dd, yyyy").create().toJson(object);
    }

    /**
     * JSON of the health record to post, with dates as "EEE MMM d HH:mm:ss Z yyyy".
     */
    public static String getHealthRecordJson(HealthRecordVO healthRecordVO) {
        Gson gson = new GsonBuilder()
                .setDateFormat("EEE MMM d HH:mm:ss Z yyyy")
                .create();
        Type typeOfObjectVO = new TypeToken<HealthRecordVO>() {
        }.getType();
        return gson.toJson(healthRecordVO, typeOfObjectVO);
    }

    /**
     * Parses a ResponseVO reply. On a parse failure it shows the network error toast and returns
     * null.
     */
    public static ResponseVO parseResponseVO(String response, Context context) {
        try {
            return getGson().fromJson(response, ResponseVO.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
            showToast(context, context.getString(R.string.networkError));
            return null;
        }
    }

    // ---------------------------------------------------------------- UI

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message in an alert with an OK button that closes it.
     */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a spinner that the user cannot cancel; close it with dismissProgressDialog.
     */
    public static Dialog showProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when Google Play services are available on the device.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * The SharedPreferences that hold the GCM "registration_id".
     */
    public static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences(PREFS_GCM, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- images

    /**
     * Loads a server image ("/webservices/getUploadedImage/<id>") from the backend into the view.
     */
    public static void setImageUsingPicasso(Context context, String relUrl, ImageView imageView) {
        Picasso.with(context).load(AppVolley.rewriteUrl(context, relUrl)).into(imageView);
    }

    /**
     * Downloads a server image ("/webservices/getUploadedImage/<id>") from the backend, saves it as
     * fileName in the profile image folder (see checkIfFileExists) and shows it cropped to a circle.
     */
    public static void downloadImage(final Activity activity, String relUrl, final ImageView imageView, final String fileName) {
        ImageRequest request = new ImageRequest(AppVolley.rewriteUrl(activity, relUrl), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                File file = getProfileImageFile(activity, fileName);
                FileOutputStream out = null;
                try {
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                    Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                            ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                    bitmap.compress(format, 100, out);
                } catch (IOException e) {
                    Log.e(TAG, "Could not save image " + file + " : " + e.getMessage());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                imageView.setImageBitmap(new CircleTransform().transform(bitmap));
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Image download error : " + error.getMessage());
            }
        });
        AppVolley.getRequestQueue().add(request);
    }

    /**
     * True when the named image is already in the profile image folder.
     */
    public static boolean checkIfFileExists(Context context, String fileName) {
        return !TextUtils.isEmpty(fileName) && getProfileImageFile(context, fileName).exists();
    }

    /**
     * The same path the dashboard reads a stored profile picture from.
     */
    private static File getProfileImageFile(Context context, String fileName) {
        String localPath = Environment.getExternalStorageDirectory().getPath() + context.getString(R.string.profileImagePath);
        return new File(localPath + fileName);
    }

    // ---------------------------------------------------------------- text

    /**
     * Whole years from the date of birth to today.
     */
    public static CharSequence convertToAge(Date dateOfBirth, Context context) {
        Calendar dob = Calendar.getInstance();
        dob.setTime(dateOfBirth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * The text cut to length characters followed by "...", or the text itself when it is not
     * longer.
     */
    public static String truncateString(String text, int length) {
        if (text != null && text.length() > length) {
            return text.substring(0, length) + "...";
        }
        return text;
    }

    /**
     * True for a whole or decimal number, optionally negative (such as a stored time in ms).
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * The time of day of the timestamp in the device's 12 or 24 hour format.
     */
    public static CharSequence getTimeInHoursMinutesFormat(Context context, long time) {
        return DateFormat.getTimeFormat(context).format(new Date(time));
    }
}
