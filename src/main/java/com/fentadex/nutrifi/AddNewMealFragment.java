/*
 * Shows a dialog for adding one food to a meal. A JSON-encoded food and a plan id arrive as
 * arguments, the user picks a serving size and a servings count from 1 to 10 in two spinners, and
 * Done hands the choice back to the target fragment. The layout is built in onCreateView, and the
 * food is parsed and the serving-size spinner filled in onViewCreated. The analytics tracker is
 * fetched in onActivityCreated, and onResume then fills the name and macro text and logs a screen
 * view with it. Done encodes the parsed food back to JSON, so the caller gets the same shape it
 * sent.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.adapters.ServingSizeAdapter;
import com.fentadex.nutrifi.adapters.SpinnerAdapter;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AddNewMealFragment extends DialogFragment {

    ImageView close;
    TextView text_info, text_food_name;
    private FoodVO foodVO;
    private Spinner servingSize;
    private Spinner numberOfServing;
    private String foodObjectString, timePlanId;
    private Tracker tracker;
    protected String TAG = getClass().getSimpleName();

    /**
     * Holds the servings count last chosen in the spinner, as a string from "1" to "10". Done
     * sends it as it is.
     */
    String noofserving;

    /**
     * Packs the food JSON under "param1" and a plan id under "param2". onViewCreated reads them
     * back under the same keys, so the two places must stay in step.
     */
    public static AddNewMealFragment newInstance(String param1, String param2) {
        AddNewMealFragment fragment = new AddNewMealFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_add_new_meal, container, false);
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done here while the view is being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        close = (ImageView) v.findViewById(R.id.close);
        text_info = (TextView) v.findViewById(R.id.text_info);
        text_food_name = (TextView) v.findViewById(R.id.text_food_name);
        servingSize = (Spinner) v.findViewById(R.id.servingSize);
        numberOfServing = (Spinner) v.findViewById(R.id.numberOfServing);

        // Fixed choices for the servings count. The spinner position indexes straight into this
        // list, so position 0 gives "1".
        final ArrayList<String> noofservingslist = new ArrayList<String>();
        noofservingslist.add("1");
        noofservingslist.add("2");
        noofservingslist.add("3");
        noofservingslist.add("4");
        noofservingslist.add("5");
        noofservingslist.add("6");
        noofservingslist.add("7");
        noofservingslist.add("8");
        noofservingslist.add("9");
        noofservingslist.add("10");

        numberOfServing.setAdapter(new SpinnerAdapter(getActivity(), noofservingslist));
        numberOfServing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                noofserving = noofservingslist.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button doneButton = (Button) v.findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Gson gson = new Gson();
                String foodString = gson.toJson(foodVO);

                Intent intent = new Intent();
                intent.putExtra("foodVO", foodString);
                intent.putExtra("noOfServings", noofserving);
                // The selected item is cast to ServingSizeVO, which relies on ServingSizeAdapter
                // supplying those items. The caller receives the item's id, not its display text.
                intent.putExtra("servingSizeId", ((ServingSizeVO) servingSize.getSelectedItem()).getServingSizeId());

                // The result goes straight to the target fragment with result code 1 and the
                // request code it was registered with. The dialog therefore needs a target
                // fragment set before it is shown.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
                // Cancelling after delivery closes the dialog. The close icon cancels the same way
                // but sends nothing.
                getDialog().cancel();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        return v;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Without arguments the food stays null and the serving-size spinner gets no adapter, and
        // onResume then leaves the text fields alone.
        if (getArguments() != null) {
            foodObjectString = getArguments().getString("param1");
            Gson gson = new Gson();
            // The TypeToken gives Gson the FoodVO type. An empty string parses to null, and
            // malformed JSON makes fromJson throw.
            final Type objectType = new TypeToken<FoodVO>() {
            }.getType();
            foodVO = gson.fromJson(foodObjectString, objectType);
            timePlanId = getArguments().getString("param2");
            if (foodVO != null) {
                ServingSizeAdapter servingSizeAdapter = new ServingSizeAdapter(getActivity(), foodVO);
                servingSize.setAdapter(servingSizeAdapter);
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        if (foodVO != null) {
            text_food_name.setText(foodVO.getFoodName());

            if (foodVO.getMacroNutrients() != null) {
                // Each macro value is shown in grams on its own line. A food with no macro
                // nutrients leaves the info text at its layout default.
                text_info.setText("Carbohydrade : " + foodVO.getMacroNutrients().getCarbohydrate() + " gm" + "\n" +
                        "Protein : " + foodVO.getMacroNutrients().getProtein() + " gm" + "\n" +
                        "Fat : " + foodVO.getMacroNutrients().getFat() + " gm");
            }
        }

        // The tracker is set in onActivityCreated, which the fragment lifecycle runs before
        // onResume.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assumes the application class is NutritionApplication. The tracker kept here is used on
        // every resume.
        NutritionApplication application = (NutritionApplication) getActivity().getApplication();
        tracker = application.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        super.onActivityCreated(savedInstanceState);
    }
}
