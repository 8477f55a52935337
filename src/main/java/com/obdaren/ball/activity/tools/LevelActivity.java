/*
 * Shows a spirit level by combining accelerometer and magnetometer readings into a device
 * orientation. It passes roll and pitch to LevelView and to two degree labels. Listening starts in
 * onResume and stops in onPause; onStop and onDestroy unregister again. Each sensor event replaces
 * the latest reading of its own sensor. Then the rotation matrix and the angles are recomputed
 * from both latest readings.
 */
package com.obdaren.ball.activity.tools;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseTitleActivity;
import com.obdaren.ball.view.LevelView;

import unnamed.StatisticsHelper;

public class LevelActivity extends BaseTitleActivity implements SensorEventListener {
    @BindView(R.id.tvHorizontal)
    TextView tvHorizontal;
    @BindView(R.id.tvVertical)
    TextView tvVertical;
    @BindView(R.id.levelView)
    LevelView levelView;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * Latest reading of each sensor; both hold zeros until that sensor first reports.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magnetometerValues = new float[3];
    /**
     * Reused on every event: a 3x3 rotation matrix, and the yaw, pitch and roll angles in radians.
     */
    private float[] rotationMatrix = new float[9];
    private float[] orientationAngles = new float[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        StatisticsHelper.trackEventType("ALL_Activity", "迷你版水平仪");

        initSensors();
    }

    private void initSensors() {
        setTitleText(getString(R.string.spirit_level));
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        showBanner();
        loadDefaultBanner();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The sensors are looked up on each resume and registered here, paired with the unregister
        // in onPause.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        sensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Cloned because the system may reuse the event.values array for later events.
                accelerometerValues = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magnetometerValues = event.values.clone();
                break;
            default:
                break;
        }

        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);

        SensorManager.getOrientation(rotationMatrix, orientationAngles);

        final float yaw = orientationAngles[0];
        final float pitch = orientationAngles[1];
        final float roll = orientationAngles[2];

        // Roll is negated before display, so the horizontal reading has the opposite sign to the
        // roll from getOrientation.
        updateLevel(-roll, pitch, yaw);
    }

    /**
     * Example: a roll of 0.1 rad is 5.7296°, times 10 is 57.296, cast to 57, shown as 5.7°. The
     * int cast truncates toward zero, so -5.79° shows as -5.7°.
     */
    private void updateLevel(float roll, float pitch, float yaw) {
        levelView.setAngle(roll, pitch);

        // one decimal place
        tvHorizontal.setText((int) (Math.toDegrees(roll) * 10) / 10.0F + "°");
        tvVertical.setText((int) (Math.toDegrees(pitch) * 10) / 10.0F + "°");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
