/*
 * Holds shared keys, fragment tags, request codes and status values as static fields, so different
 * screens use the same strings and numbers.
 */
package com.fentadex.nutrifi.util;

public class Constants {

    /**
     * Most fields here are plain non-final statics: a write anywhere changes the value for every
     * reader in the process.
     */
    public static String KEY_PATIENT_ID = "patientId";
    public static String KEY_VERSION = "version";
    public static String ATTRIBUTE_KEY_WEIGHT = "weight";
    public static String ATTRIBUTE_KEY_HEIGHT = "height";
    public static String ATTRIBUTE_KEY_BMI = "bmi";
    public static int REQUEST_CODE_SETTINGS_ACTIVITY = 19;

    //Tags for fragments
    public static String TAG_CALENDAR_PARENT_FRAGMENT = "CalendarParentFragment";
    public static String TAG_FRAGMENT_AFFIRMATION_CAL_PARENT = "FragmentAffirmationCalParent";
    public static String TAG_FRAGMENT_AFFIRMATION_CAL_VIEW = "FragmentAffirmationCalView";
    public static String TAG_FRAGMENT_EXERCISE_LOGGING = "FragmentExerciseLogging";
    public static String TAG_FRAGMENT_MEDICATION_LOGGING = "MedicationLogging";
    //Tag for add nutrition vitals
    public static String TAG_FRAGMENT_ADD_NUTRITION_VITALS = "fragmentAddNutritionVitals";
    public static String TAG_FRAGMENT_DATE_PICKER = "fragmentDatePicker";
    public static String TAG_FRAGMENT_PROFILE= "profileFragment";



    public static long ROLE_PATIENT = 16;

    /**
     * Same string as the fourth entry of FITNESS_KEYS.
     */
    public static String HIPCIRCUMFERENCE= "hipCircumference";

    public static String ATTACHMENT = "Attachment";

    public static String RECORD_TYPE_VITALS = "Vitals";
    public static String RECORD_TYPE_FITNESS_VITALS = "FitnessVitals";
    /**
     * The array reference is final but its 21 elements can still be reassigned by any caller,
     * changing them for every user.
     */
    public static final String[] FITNESS_KEYS = new String[]{
            "height", "weight", "waistCircumference", "hipCircumference", "neckCircumference", "bodyMassIndex",
            "fatPercentage", "idealBodyWeight", "baseMetabolismRate", "dailyCalorieRequirement", "sleepTime",
            "wakeUpTime", "BPSystolic", "BPDiostolic", "heartRate", "respiratoryRate", "SPO2", "fastingBloodSugar",
            "randomBloodSugar", "temperature", "ECGReading"};

    /**
     * Typed as Object while holding a String, so comparisons against it need equals, which works
     * in either direction with a String value.
     */
    public static final Object RADIOBUTTON= "RADIOBUTTON";
    public static final Object TEXTFIELD = "TEXTFIELD";

    /**
     * Status codes are -1, 1, 2 and 3 with no 0; as boxed Integer values they are compared
     * reliably with equals.
     */
    public static final Integer DOCTOR_ROLE_LOCATION_STATUS_OFF_DUTY = -1;
    public static final Integer DOCTOR_ROLE_LOCATION_STATUS_AVAILABLE_ON_CALL = 1;
    public static final Integer DOCTOR_ROLE_LOCATION_STATUS_AVAILABLE_FOR_APPOINTMENTS = 2;
    public static final Integer DOCTOR_ROLE_LOCATION_STATUS_APPOINTMENTS_FULL = 3;
}
