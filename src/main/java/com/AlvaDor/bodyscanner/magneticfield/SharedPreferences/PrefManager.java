/*
 * Wraps one private SharedPreferences file holding on/off flags for five display options and for
 * the calibration dialog. Each flag has an overloaded pair: the form that takes a boolean writes
 * through the shared editor, and the form with no argument reads with a default of true, so an
 * unset option counts as on. The five option writes commit synchronously, while
 * setCaliberateDialog uses apply, which writes in the background. clearSession removes every key,
 * returning all flags to their true default.
 */
package com.AlvaDor.bodyscanner.magneticfield.SharedPreferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefManager {

    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    SharedPreferences pref;
    /**
     * One editor is created in the constructor and reused for every write.
     */
    Editor editor;

    // Shared preferences file name
    public final String PREF_NAME = "AlarmMe_shared_preferences";
    public final String sw_leveler = "sw_leveler";
    public final String sw_latlng = "sw_latlng";
    public final String sw_angle = "sw_angle";
    public final String sw_location = "sw_location";
    public final String sw_emf = "sw_emf";
    public final String CALIBERATE_SHOWN = "caliberation_shown";


    /**
     * The lint suppression covers taking an editor here without committing it.
     */
    @SuppressLint("CommitPrefEdits")
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void ShowLeveler(boolean status) {
        editor.putBoolean(sw_leveler,status);
        editor.commit();
    }
    public boolean ShowLeveler() {
        return pref.getBoolean(sw_leveler, true);
    }

    public void ShowLatLng(boolean status) {
        editor.putBoolean(sw_latlng,status);
        editor.commit();
    }
    public boolean ShowLatLng() {
        return pref.getBoolean(sw_latlng, true);
    }

    public void ShowAngles(boolean status) {
        editor.putBoolean(sw_angle,status);
        editor.commit();
    }
    public boolean ShowAngles() {
        return pref.getBoolean(sw_angle, true);
    }

    public void ShowLocation(boolean status) {
        editor.putBoolean(sw_location,status);
        editor.commit();
    }

    public boolean ShowLocation() {
        return pref.getBoolean(sw_location, true);
    }

    public void ShowEmf(boolean status) {
        editor.putBoolean(sw_emf,status);
        editor.commit();
    }

   public boolean ShowEmf() {
        return pref.getBoolean(sw_emf, true);
    }

    /**
     * Returns true until false is stored, so the calibration dialog keeps offering its "don't
     * show" button.
     */
    public boolean getCaliberateDialog(){

        return pref.getBoolean(CALIBERATE_SHOWN,true);
    }

    public void setCaliberateDialog(boolean isCaliberationDialogShown){

        editor.putBoolean(CALIBERATE_SHOWN,isCaliberationDialogShown);
        editor.apply();
    }


public void clearSession(){
    editor.clear();
    editor.commit();
}
}
