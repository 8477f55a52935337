/*
 * Shows the back camera's live preview on a SurfaceView beneath a protractor layout. onCreate asks
 * for camera permission and finishes the activity if it is refused. Each onResume opens the
 * camera, and the first one also registers this class as the surface callback; onPause releases
 * the camera. Once the surface exists, surfaceCreated attaches the preview and surfaceChanged
 * picks the largest preview and picture sizes before starting it.
 */
package com.obdaren.ball.activity.tools;

import android.Manifest;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdaren.ball.R;

import java.io.IOException;
import java.util.List;

import unnamed.StatisticsHelper;
import unnamed.DefaultSubscriber;
import unnamed.PermissionRequester;
import unnamed.PermissionHelper;

public class ProtractorActivity extends Activity implements SurfaceHolder.Callback {

    @BindView(R.id.mySurfaceView) SurfaceView mSurfaceView;

    /**
     * Set only on the first onResume that has permission, so the callback is added just once
     * across pause and resume cycles.
     */
    private SurfaceHolder holder;
    /**
     * Null whenever the camera is closed, failed to open, or failed to start previewing; every
     * callback checks for null first.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protractor);
        StatisticsHelper.trackEventType("ALL_Activity", "迷你版量角器");
        ButterKnife.bind(this);
        new PermissionRequester(this).permissions(new String[]{Manifest.permission.CAMERA})
                .callback(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((Boolean) result);
                    }

                    public void handleResult(Boolean hasPermission) {
                        // A refused permission closes the screen, since there is nothing to show
                        // without the camera.
                        if (!hasPermission) {
                            ProtractorActivity.this.finish();
                        }
                    }
                });
    }

    @OnClick(R.id.ivGoBack)
    public void onViewClicked() {
        finish();
    }

    /** SurfaceHolder.Callback的实现，在surface第一次创建之后自动调用，这里把相机预览绑定到surface。*/
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera can still be null here if Camera.open threw in onResume, in which case no
        // preview is attached.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SurfaceHolder.Callback的实现，在surface结构改变时自动调用,首次创建时也会调用。这里把预览和拍照尺寸设为支持的最大尺寸并开始预览
     * */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        // Uses pixel area, so 1920x1080 (2,073,600) wins over 1280x720 (921,600).
        Camera.Size previewSize = this.findLargestSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Camera.Size pictureSize = this.findLargestSize(parameters.getSupportedPictureSizes());
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);
        try {
            camera.startPreview();
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionHelper.hasPermissions(new String[]{Manifest.permission.CAMERA})) {
            try {
                // From API 9 onward the camera with index 0 is opened explicitly; before that, the
                // no-argument open gives the default back camera.
                if (Build.VERSION.SDK_INT >= 9) {
                    camera = Camera.open(0);
                } else {
                    camera = Camera.open();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (holder == null) {
                holder = mSurfaceView.getHolder();
                // Push buffers were required for camera preview surfaces on older platform
                // versions and are ignored from API 11 onward.
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                holder.addCallback(this);
                holder.setFormat(PixelFormat.TRANSPARENT);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the camera for other apps while this screen is in the background;
        // onResume opens it again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private Camera.Size findLargestSize(List<Camera.Size> sizeList) {
        // Seeds the search with the first entry. The strict > keeps the earlier size when two
        // sizes have equal area, for example 1600x900 against 1200x1200 (1,440,000 each).
        Camera.Size largestSize = sizeList.get(0);
        int largestArea = sizeList.get(0).height * sizeList.get(0).width;
        for (Camera.Size s : sizeList) {
            int area = s.width * s.height;
            if (area > largestArea) {
                largestArea = area;
                largestSize = s;
            }
        }
        return largestSize;
    }
}
