/*
 * Translates between screen class simple names and short screen tags in both directions, using two
 * independent string switches. getTagForScreen takes a simple class name (activities and some
 * fragments) and returns a tag, and getActivityFromTag takes a tag and returns the activity class
 * to open. The two tables are not inverses: several tags resolve to CalendarActivity,
 * "StartScreen" has no class, and "ForgotPassword" has no forward entry. Both methods return null
 * for input that matches no case.
 */
package com.fentadex.nutrifi.upshot;

import com.fentadex.nutrifi.AboutActivity;
import com.fentadex.nutrifi.AddMedicineActivity;
import com.fentadex.nutrifi.AffirmationActivity;
import com.fentadex.nutrifi.CalendarActivity;
import com.fentadex.nutrifi.ChangePassWordActivity;
import com.fentadex.nutrifi.ForgotPasswordActivity;
import com.fentadex.nutrifi.GroupSearchActivity;
import com.fentadex.nutrifi.HealthParameterActivity;
import com.fentadex.nutrifi.LoginActivity;
import com.fentadex.nutrifi.TodayPrescriptionActivity;
import com.fentadex.nutrifi.MealTimeActivity;
import com.fentadex.nutrifi.MyChallengesActivity;
import com.fentadex.nutrifi.EmergencyForumActivity;
import com.fentadex.nutrifi.ProfileRegistrationActivity;
import com.fentadex.nutrifi.RegistrationActivity;
import com.fentadex.nutrifi.SearchMedicineActivity;
import com.fentadex.nutrifi.SettingsActivity;
import com.fentadex.nutrifi.SplashScreenActivity;

public class Tag {

    /**
     * This method will return tag based on class.
     *
     * @param activityName simple name of the screen class
     * @return the tag, or null if the screen has none
     */
    public static String getTagForScreen(String activityName) {
        // Stays null when no case matches, so any unlisted name gives null; matching is exact and
        // case-sensitive, so "loginactivity" also gives null.
        String tag = null;
        // A switch on a String calls hashCode on it, so a null activityName throws
        // NullPointerException rather than returning null.
        switch (activityName) {
            case "LoginActivity":
                tag = "Login";
                break;
            case "TodayPrescriptionActivity":
                tag = "Dashboard";
                break;
            case "AboutActivity":
                tag = "About";
                break;
            case "EmergencyForumActivity":
                tag = "AskExpert";
                break;
            case "ProfileRegistrationActivity":
                tag = "ProfileRegistration";
                break;
            case "RegistrationActivity":
                tag = "Signup";
                break;
            case "AffirmationActivity":
                tag = "Affirmation";
                break;
            case "SplashScreenActivity":
                tag = "Splash";
                break;
            case "HealthParameterActivity":
                tag = "HealthParameter";
                break;
            // This mapping works in one direction only: getActivityFromTag has no "StartScreen"
            // case, so that tag maps back to null.
            case "LoginRegisterActivity":
                tag = "StartScreen";
                break;
            case "SettingsActivity":
                tag = "Settings";
                break;
            case "AddMedicineActivity":
                tag = "AddMedicine";
                break;
            case "CalendarActivity":
                tag = "Calendar";
                break;
            case "ChangePassWordActivity":
                tag = "ChangePassword";
                break;
            case "MealTimeActivity":
                tag = "MealTime";
                break;
            // Fragment names are accepted too, and their tags resolve to the hosting activity:
            // "CalendarFoodFragment" gives "FoodDiary", which getActivityFromTag turns into
            // CalendarActivity.
            case "CalendarFoodFragment":
                tag = "FoodDiary";
                break;
            case "MedicationPlanFragment":
                tag = "MedicineDiary";
                break;
            case "ExerciseFragment":
                tag = "ExerciseDiary";
                break;
            // No class is imported for this name, so it is matched as a string only; its reverse
            // entry returns CalendarActivity.
            case "SearchFoodActivity":
                tag = "SearchFood";
                break;
            case "SearchMedicineActivity":
                tag = "SearchMedicine";
                break;
            case "MyChallengesActivity":
                tag = "MyChallenges";
                break;
            case "GroupSearchActivity":
                tag = "MyGroups";
                break;
        }
        return tag;
    }

    /**
     * This method will return class based from tag.
     *
     * @param tag screen tag
     * @return the activity class, or null for an unknown tag
     */

    public static Class getActivityFromTag(String tag) {
        // Raw Class type; stays null for an unknown tag, and as in getTagForScreen a null tag
        // throws NullPointerException at the switch.
        Class targetActivity = null;
        switch (tag) {
            case "Login":
                targetActivity = LoginActivity.class;
                break;
            case "Dashboard":
                targetActivity = TodayPrescriptionActivity.class;
                break;
            case "About":
                targetActivity = AboutActivity.class;
                break;
            case "AskExpert":
                targetActivity = EmergencyForumActivity.class;
                break;
            case "ProfileRegistration":
                targetActivity = ProfileRegistrationActivity.class;
                break;
            case "Signup":
                targetActivity = RegistrationActivity.class;
                break;
            case "Affirmation":
                targetActivity = AffirmationActivity.class;
                break;
            case "Splash":
                targetActivity = SplashScreenActivity.class;
                break;
            case "HealthParameter":
                targetActivity = HealthParameterActivity.class;
                break;
            case "Settings":
                targetActivity = SettingsActivity.class;
                break;
            case "AddMedicine":
                targetActivity = AddMedicineActivity.class;
                break;
            case "Calendar":
                targetActivity = CalendarActivity.class;
                break;
            case "ChangePassword":
                targetActivity = ChangePassWordActivity.class;
                break;
            case "MealTime":
                targetActivity = MealTimeActivity.class;
                break;
            // FoodDiary, MedicineDiary, ExerciseDiary and SearchFood share CalendarActivity with
            // "Calendar", so five tags open the same class and the originating screen cannot be
            // recovered from the result alone.
            case "FoodDiary":
                targetActivity = CalendarActivity.class;
                break;
            case "MedicineDiary":
                targetActivity = CalendarActivity.class;
                break;
            case "ExerciseDiary":
                targetActivity = CalendarActivity.class;
                break;
            case "SearchFood":
                targetActivity = CalendarActivity.class;
                break;
            case "SearchMedicine":
                targetActivity = SearchMedicineActivity.class;
                break;
            case "MyChallenges":
                targetActivity = MyChallengesActivity.class;
                break;
            case "MyGroups":
                targetActivity = GroupSearchActivity.class;
                break;
            // Reverse-only entry: getTagForScreen never produces "ForgotPassword", so this case is
            // reached only when a caller passes the tag directly.
            case "ForgotPassword":
                targetActivity = ForgotPasswordActivity.class;
                break;
        }
        return targetActivity;
    }
}
