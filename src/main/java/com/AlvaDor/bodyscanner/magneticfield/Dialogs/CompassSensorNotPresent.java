/*
 * A title-less dialog whose content and OK listener are set up in onCreate, so they exist only
 * once the dialog is first shown or created; tapping btn_ok calls dismiss and nothing else.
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

/**
 * Tells that the device has no compass sensor. OK dismisses it.
 */
public class CompassSensorNotPresent extends Dialog {

    public CompassSensorNotPresent(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.compass_sensor_not_present_dialog);

        // The transparent window background lets the layout's own background show in place of the
        // dialog window's default one.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
