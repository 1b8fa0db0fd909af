package com.AlvaDor.bodyscanner.magneticfield.services;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.AlvaDor.bodyscanner.magneticfield.activities.CompassActivity;

/**
 * Shows the camera's preview at the given size. CompassActivity.isSurfaceAlive is true while its
 * surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    Camera mCamera;

    public CameraPreview(Context context, Camera camera, int width, int height) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is null when it could not be opened, and then no preview shows.
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.d("camera_preview", "Error while starting preview" + e);
        }
        CompassActivity.isSurfaceAlive = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            Log.d("camera_preview", "Error while stopping preview" + e);
        }
        CompassActivity.isSurfaceAlive = false;
    }
}
