/*
 * Shows a calibration notice with no title and a transparent window background, backed by
 * PrefManager's CALIBERATE_SHOWN flag. The "don't show" button appears only while that flag is
 * true, which is also its value when unset. Tapping that button stores false and dismisses, while
 * OK only dismisses.
 */
package com.AlvaDor.bodyscanner.magneticfield.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.AlvaDor.bodyscanner.magneticfield.R;
import com.AlvaDor.bodyscanner.magneticfield.SharedPreferences.PrefManager;

public class CaliberationDialog  extends Dialog {

    Context context;
    PrefManager pref;
    public CaliberationDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.caliberation_dialog);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Created here so both click listeners below can use it.
        pref=new PrefManager(context);

        TextView btn_ok=(TextView)findViewById(R.id.btn_ok);
        TextView btn_dont_show=(TextView)findViewById(R.id.btn_dont_show);

        if(pref.getCaliberateDialog()){

            btn_dont_show.setVisibility(View.VISIBLE);

        }else{
            btn_dont_show.setVisibility(View.GONE);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });

        btn_dont_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref.setCaliberateDialog(false);
                dismiss();

            }
        });


    }

}
