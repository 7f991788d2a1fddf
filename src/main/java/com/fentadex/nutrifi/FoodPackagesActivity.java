/*
 * onCreate adds one FoodDetailsActivityFragment per family button, each tagged and argued with its
 * index "0" to "2", shows only the first, and wires each button to showFamily with its index. The
 * fragments report quantity changes through onFragmentInteraction, which keeps cart in step.
 * Checkout serializes the cart's values.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.FoodOrderVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The food packages to order: the three families (millet, fruit, snack) of
 * FoodDetailsActivityFragment, one shown at a time, and the cart their quantity changes build.
 * Checkout opens FoodDetailsActivity with the cart (extra cartItems, a JSON array of FoodOrderVO).
 */
public class FoodPackagesActivity extends AppCompatActivity implements FoodDetailsActivityFragment.OnFragmentInteractionListener {
    /**
     * The button order fixes each family's index: millet is 0, fruit 1, snack 2, used as both the
     * fragment's tag and its food_type_id.
     */
    private static final int[] FAMILY_BUTTONS = {R.id.food_family_millet, R.id.food_family_fruits, R.id.food_family_snacks};

    /** Items with a quantity above 0, by item name. */
    private Map<String, FoodOrderVO> cart = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_food_packages);
        setTitle(R.string.scr_title_food_packages);
        // After recreation the fragment manager restores the three fragments with their tags and
        // visibility, so adding them again would stack duplicates.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < FAMILY_BUTTONS.length; i++) {
                Bundle args = new Bundle();
                args.putString("food_type_id", String.valueOf(i));
                Fragment fragment = new FoodDetailsActivityFragment();
                fragment.setArguments(args);
                transaction.add(R.id.food_packages_container, fragment, String.valueOf(i));
                if (i != 0) {
                    transaction.hide(fragment);
                }
            }
            transaction.commit();
        }
        // Listeners are set on every creation, since views are rebuilt even when the fragments are
        // restored.
        for (int i = 0; i < FAMILY_BUTTONS.length; i++) {
            final String family = String.valueOf(i);
            findViewById(FAMILY_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFamily(family);
                }
            });
        }
        findViewById(R.id.food_checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cart.isEmpty()) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.scr_cart_empty));
                    return;
                }
                Intent intent = new Intent(FoodPackagesActivity.this, FoodDetailsActivity.class);
                // The cart's values go in the order the items were first added.
                intent.putExtra("cartItems", new Gson().toJson(new ArrayList<>(cart.values())));
                startActivity(intent);
            }
        });
    }

    private void showFamily(String family) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < FAMILY_BUTTONS.length; i++) {
            // Looks up by the tags given in onCreate, so each family's fragment must already be
            // added under its index.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (family.equals(String.valueOf(i))) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    public void onFragmentInteraction(FoodOrderVO item) {
        // Keyed by item name: a second report for the same name replaces the entry and keeps its
        // first place in the order. A quantity of 0 or less removes it, so an item reported with 2
        // and then 0 is left out.
        if (item.getQuantity() > 0) {
            cart.put(item.getItemName(), item);
        } else {
            cart.remove(item.getItemName());
        }
    }
}
