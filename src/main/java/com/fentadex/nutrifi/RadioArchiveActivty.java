/*
 * Loads the programme list once in onCreate through VolleyRequester, which calls back
 * onTaskFinished because this activity is its TaskListner. That callback does all the work. Gson
 * turns the JSON array into RadioProgramme objects, and the list or its empty label is shown. An
 * adapter and a click listener are built over that one list, so a row's position is its index
 * there. A tap builds the audio URL with AppVolley.rewriteUrl and starts an ACTION_VIEW intent for
 * it.
 */
package com.fentadex.nutrifi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The archive of past radio programmes (drawer item "Radio Archive"): title and air date of each,
 * listed by the server; tapping one hands its recording to the device's audio player.
 */
public class RadioArchiveActivty extends AppCompatActivity implements TaskListner {
    /**
     * A backend path rather than a full URL; VolleyRequester is given only this path.
     */
    private static final String LIST = "/radioArchive/list";

    /** One archived programme; audioUrl is a path on the backend. */
    static class RadioProgramme {
        /**
         * Gson fills these fields by name from each JSON object in the response.
         */
        String title;
        Date airDate;
        String audioUrl;
    }

    private ListView lvProgrammes;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_radio_archive);
        setTitle(R.string.scr_title_radio_archive);
        lvProgrammes = (ListView) findViewById(R.id.radio_list);
        tvEmpty = (TextView) findViewById(R.id.radio_empty);
        // A GET with no parameters and request code 0; the reply comes back in onTaskFinished.
        new VolleyRequester(this).StringRequester(LIST, Request.Method.GET, new HashMap<String, String>(), 0);
    }

    @Override
    public void onTaskFinished(String methodName, String response, int requestCode) {
        Log.d("RadioArchiveActivty", methodName + " response : " + response);
        List<RadioProgramme> list = new Gson().fromJson(response, new TypeToken<List<RadioProgramme>>() {
        }.getType());
        // Gson gives null for an empty body, so an empty response shows the empty label instead of
        // failing.
        final List<RadioProgramme> programmes = list == null ? new ArrayList<RadioProgramme>() : list;
        tvEmpty.setVisibility(programmes.isEmpty() ? View.VISIBLE : View.GONE);
        // Prints a two digit day, a short month name and the year, in the device's default locale.
        final SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        lvProgrammes.setAdapter(new ArrayAdapter<RadioProgramme>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, programmes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills text1 with the item's toString; both lines are overwritten
                // right after.
                View row = super.getView(position, convertView, parent);
                RadioProgramme programme = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(programme.title);
                ((TextView) row.findViewById(android.R.id.text2)).setText(programme.airDate == null
                        ? null : format.format(programme.airDate));
                return row;
            }
        });
        lvProgrammes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(AppVolley.rewriteUrl(getApplicationContext(),
                        programmes.get(position).audioUrl)), "audio/*");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.scr_no_audio_player));
                }
            }
        });
    }
}
