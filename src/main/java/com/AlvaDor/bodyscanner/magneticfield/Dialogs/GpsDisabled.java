/*
 * Dialog with no title that offers two choices about disabled GPS and passes each tap to a
 * GpsEnableRequestListener. Neither button dismisses the dialog itself; the listener's onDismiss
 * or onEnableRequest decides what follows.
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
import com.AlvaDor.bodyscanner.magneticfield.interfaces.GpsEnableRequestListener;

public class GpsDisabled extends Dialog {

    Context context;
    GpsEnableRequestListener gpsEnableRequestListener;
    public GpsDisabled(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gps_disabled_dialog);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView exit=(TextView)findViewById(R.id.exit);
        TextView enableGps=(TextView)findViewById(R.id.enableGps);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no listener set, a tap on either button does nothing.
                if(gpsEnableRequestListener!=null){
                    gpsEnableRequestListener.onDismiss();
                }
            }
        });

        enableGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(gpsEnableRequestListener!=null){
                    gpsEnableRequestListener.onEnableRequest();
                }

            }
        });


    }


    /**
     * The listener is read at tap time, so it can be set before or after the dialog is shown.
     */
    public void setGpsEnableRequestListener(GpsEnableRequestListener listener){
        this.gpsEnableRequestListener=listener;
    }
}
