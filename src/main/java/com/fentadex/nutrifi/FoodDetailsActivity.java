/*
 * Checkout screen for a food cart: it reads the cart passed as JSON in the launching intent, shows
 * the total quantity, the per-item lines and the price, and collects delivery details. The name
 * field is prefilled from the logged-in patient's stored profile. On checkout it validates address
 * and email, stores the order through OrderDatabaseHandler, then texts the same summary to two
 * numbers kept in string resources. The three totals are computed once in onCreate and cached as
 * strings, and both the SMS and the stored order reuse those cached values.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.database.OrderDatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.FoodOrderVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FoodDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    EditText name, phone, email, address;
    TextView quantity, total;
    TextView itemOrdered;
    private String FRAGMENT_TAG = "";
    private FragmentManager fragmentManager;
    /**
     * Cart decoded from the intent; every total is derived from it, and nothing changes it
     * afterwards.
     */
    private ArrayList<FoodOrderVO> itemsInCart;
    /**
     * Cached display strings; totalPrice is the double total as text, e.g. "130.0", which
     * getFoodOrderDetails parses back.
     */
    private String totalQuantity;
    private String totalPrice;
    private String allItem;
    private static String TAG = "FoodDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_details);

        fragmentManager = getSupportFragmentManager();

        PatientUserVO mPatientUserVO = null;
        DatabaseHandler mDatabaseHandler = DatabaseHandler.dbInit(getApplicationContext());
        try {
            // If the profile lookup throws, a dialog is shown and the screen still builds, with
            // the name field left empty because mPatientUserVO stays null.
            mPatientUserVO = mDatabaseHandler.getProfile(AppUtil.getLoggedInPatientId(getApplicationContext()));
        } catch (Exception e) {
            AppUtil.showDialog(this, getString(R.string.showFoodDetailsFailed));
            getFragmentManager().popBackStack();
        }


        name = (EditText) findViewById(R.id.et_name);
        phone = (EditText) findViewById(R.id.et_phone);
        email = (EditText) findViewById(R.id.et_email);
        address = (EditText) findViewById(R.id.et_address);

        Button buttonCheckout = (Button) findViewById(R.id.bt_checkout);
        buttonCheckout.setOnClickListener(this);

        if (mPatientUserVO != null) {
            name.setText(mPatientUserVO.getFirstName());
            email.setText("");
            address.setText("");
        }
        email.requestFocus();

        Bundle mBundle = getIntent().getExtras();

        Gson gson = new Gson();

        Type objectType = new TypeToken<ArrayList<FoodOrderVO>>() {
        }.getType();
        // The launcher must supply a cartItems extra holding a JSON array of FoodOrderVO; missing
        // extras or a missing key leave the cart null and the totals below throw a
        // NullPointerException.
        itemsInCart = gson.fromJson(mBundle.getString("cartItems"), objectType);

        // These run before the views are looked up, and each one walks the whole cart.
        totalQuantity = getTotalQuantity() + "";
        allItem = getAllItems();
        totalPrice = getTotalPrice() + "";

        quantity = (TextView) findViewById(R.id.tv_qty);
        quantity.setText(totalQuantity);
        total = (TextView) findViewById(R.id.tv_total);
        total.setText("Rs : " + totalPrice);
        itemOrdered = (TextView) findViewById(R.id.tv_item);
        itemOrdered.setText(allItem);
    }

    /**
     * Sums price times quantity per item; e.g. items at 50 x 2 and 30 x 1 give 130.0, and an empty
     * cart gives 0.
     */
    public double getTotalPrice() {

        double price = 0;
        for (FoodOrderVO item : itemsInCart) {
            price = price + (item.getPrice() * item.getQuantity());
        }

        return price;
    }

    /**
     * Builds one line per item: name, a dash, the quantity, three spaces and the line cost, then a
     * newline; e.g. price 50 and quantity 2 gives "-2", three spaces and 100. The result is shown
     * on screen and embedded in the SMS.
     */
    public String getAllItems() {

        String names = "";
        for (FoodOrderVO item : itemsInCart) {
            names = names + item.getItemName() + "-" + item.getQuantity() + "   " + item.getQuantity() * item.getPrice() + "\n";
        }

        return names;
    }

    /**
     * Adds the quantities across the cart; e.g. 2 and 1 give 3.
     */
    public int getTotalQuantity() {

        int quantity = 0;
        for (FoodOrderVO item : itemsInCart) {
            quantity = quantity + (item.getQuantity());
        }

        return quantity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_checkout:
                // Nothing is stored or sent unless hasErrors reports no problem.
                if (!hasErrors()) {
                    OrderDatabaseHandler mOrderDatabaseHandler = OrderDatabaseHandler.dbInit(getApplicationContext());
                    FoodOrderVO mFoodOrderVO = getFoodOrderDetails();
                    try {

                        // The order is saved before any SMS goes out, so a failed insert sends
                        // nothing; an exception from either SMS also lands in the catch and shows
                        // the storage-error dialog, even though the order was already saved.
                        mOrderDatabaseHandler.insertFoodOrderDataInDB(mFoodOrderVO);

                        // Built from the cached totals and the current field text; the phone field
                        // is not included.
                        String smsMessage = "P:" + allItem + ", Q:" + totalQuantity + ",Total:Rs " + totalPrice + ",Name:" + name.getText() + ",Email:" + email.getText() + ",Address:" + address.getText();

                        Log.d(TAG, "Sms : " + smsMessage + "\n sms length : " + smsMessage.length());
                        sendSMS(getResources().getString(R.string.delivery_person_mobile), smsMessage);
                        sendSMS(getResources().getString(R.string.nutrifi_mobile), smsMessage);

                        AppUtil.showDialog(this, "Order placed successfully. Our delivery person will get in touch with you very soon. Thanks !!");

                    } catch (Exception e) {
                        AppUtil.showDialog(this, getString(R.string.food_order_store_error));
                    }

                }
                break;

            default:
                break;
        }
    }

    private void sendSMS(String phoneNumber, String message) {
        SmsManager sms = SmsManager.getDefault();
        // No sent or delivery PendingIntents are passed, so the outcome of each message is never
        // reported back.
        ArrayList<String> parts = sms.divideMessage(message);
        sms.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
    }

    /**
     * Both checks always run, so the address and email fields can show their errors at the same
     * time; returns true if either fails.
     */
    private boolean hasErrors() {
        boolean result = false;

        if (TextUtils.isEmpty(address.getText())) {
            String error = getString(R.string.error_field_required);
            address.setError(error);
            result = true;
        }
        // Any text that fails Android's EMAIL_ADDRESS pattern, including an empty field, is
        // rejected.
        if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            String emailError = getString(R.string.invalid_email_error);
            email.setError(emailError);
            result = true;
        }

        return result;
    }

    /**
     * Copies the form into a new order: the item name holds the multi-line list from getAllItems,
     * and the quantity is read back from the quantity view, which holds totalQuantity.
     */
    private FoodOrderVO getFoodOrderDetails() {
        FoodOrderVO mFoodOrderVO = new FoodOrderVO();
        mFoodOrderVO.setPhone(phone.getText().toString());
        mFoodOrderVO.setItemName(itemOrdered.getText().toString());
        mFoodOrderVO.setAddress(address.getText().toString());
        mFoodOrderVO.setQuantity(Integer.parseInt(quantity.getText().toString()));
        // the total view carries an "Rs : " prefix, so parse the plain value
        mFoodOrderVO.setTotal(Double.parseDouble(totalPrice));
        mFoodOrderVO.setPrice((int) getTotalPrice());
        mFoodOrderVO.setEmailId(email.getText().toString());

        return mFoodOrderVO;
    }

}
