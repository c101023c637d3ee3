/*
 * Lets the user view and set a robot's quiet period by exchanging JSON messages through the MQTT
 * service. Each onResume sends a "getTimeApp" query. Any reply containing "disturbTime" fills both
 * time views, refreshes the two Calendar fields and stores the span in shared preferences. Picking
 * a time writes its view and then sends the whole "start#end" pair as a "disturbTime" request,
 * whose reply runs through the same callback. The isFirstEnter flag tells the query's reply apart
 * from replies to edits, so only edits show a success toast.
 */
package com.app.lynkbey.ui.setting;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.util.MToast;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QuietTimeActivity extends BaseActivity implements View.OnClickListener {
    private TextView startTimeTv, endTimeTv;
    private Calendar endCalendar, startCalendar;
    /**
     * Robot serial sent in every message; stays null when the intent has no "robot" extra, and
     * string concatenation then writes the text "null" into the JSON.
     */
    private String sn;
    /**
     * True from each onResume until the first "disturbTime" reply arrives; it is set back to true
     * in onResume and onDestroy.
     */
    private boolean isFirstEnter = true;

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            BindRobotListBean.DataBean robot = (BindRobotListBean.DataBean) getIntent().getExtras().getSerializable("robot");
            if (robot != null) {
                sn = robot.getSn();
            }
        }
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.setting_quiet_time));
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        findViewById(R.id.titlebar_right_btn).setOnClickListener(this);
        findViewById(R.id.titlebar_left_btn).setOnClickListener(this);
        findViewById(R.id.start_time_layout).setOnClickListener(this);
        findViewById(R.id.end_time_layout).setOnClickListener(this);
    }

    @Override
    protected int getId() {
        titleColor = R.color.MainGreen;
        return R.layout.setting_quiet_time_activity;
    }

    /**
     * Opens a 24-hour picker preset from the view's "H:M" text, e.g. "22:30" gives hour 22 and
     * minute 30, or 00:00 when the view is empty; text without a numeric part after ":" makes
     * parsing throw.
     */
    private void setSelectTime(final TextView timeTv) {
        int hour = 0, minute = 0;
        String date = timeTv.getText().toString();
        if (!TextUtils.isEmpty(date)) {
            String[] dates = date.split(":");
            hour = Integer.parseInt(dates[0]);
            minute = Integer.parseInt(dates[1]);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Today's date with the chosen hour and minute; only the time part is formatted
                // below.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                if (timeTv.getId() == R.id.start_time_tv) {
                    // "HH:mm" pads both fields, so hour 7 and minute 5 give "07:05", and the
                    // five-character substring keeps the whole string.
                    String timeString = new SimpleDateFormat("HH:mm").format(cal.getTime());
                    timeString = timeString.substring(timeString.length() - 5);
                    timeTv.setText(timeString);
                    // Both ends are sent even when only the start changed; an empty end view gives
                    // a value like "07:05#".
                    String s = startTimeTv.getText().toString().trim() + "#" + endTimeTv.getText().toString().trim();
                    sendAdjust("disturbTime", s);
                } else if (timeTv.getId() == R.id.end_time_tv) {
                    String timeString = new SimpleDateFormat("HH:mm").format(cal.getTime());
                    timeString = timeString.substring(timeString.length() - 5);
                    timeTv.setText(timeString);
                    String s = startTimeTv.getText().toString().trim() + "#" + endTimeTv.getText().toString().trim();
                    sendAdjust("disturbTime", s);
                }
            }
        }, hour, minute, true) {
            // Clearing focus before the base handler runs lets a value still being typed into the
            // picker's text field be committed before the time is read.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog instanceof TimePickerDialog) {
                    ((TimePickerDialog) dialog).getWindow().getDecorView().clearFocus();
                }
                super.onClick(dialog, which);
            }
        };
        // The back key and outside taps do not close the picker; only its buttons do.
        timePickerDialog.setCancelable(false);

        timePickerDialog.show();
    }

    private boolean compare(String time1, String time2) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Saves the shown span as "start ~ end" under "wurao" before leaving; the reply handler
        // stores the same key without spaces around "~".
        if (v.getId() == R.id.titlebar_left_btn) {
            String times = startTimeTv.getText().toString().trim() + " ~ " + endTimeTv.getText().toString().trim();
            app.sharePreferenceTools.putString("wurao", times);
            finish();
        } else if (v.getId() == R.id.start_time_layout) {
            setSelectTime(startTimeTv);
        } else if (v.getId() == R.id.end_time_layout) {
            setSelectTime(endTimeTv);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set before the query so that its reply updates the views silently.
        isFirstEnter = true;
        sendAdjust("getTimeApp", "getTimeApp");
    }

    /**
     * Builds the message by string concatenation, e.g. data "disturbTime" and name "22:00#07:00"
     * give {"disturbTime":"22:00#07:00","sn":"…","clientTopicApp":"…"}. The loading dialog opened
     * here is closed only in the reply callback.
     */
    private void sendAdjust(final String data, final String name) {
        showDialog(this);
        String msg = "{\"" + data + "\":" + "\"" + name + "\"" + ",\"sn\":\"" + sn + "\",\"clientTopicApp\":\"" + MymqttService.my2Topic + "\"}";
        if (mService != null) {
            mService.sendMsgToRobot(msg, new MymqttService.RobotMsgCallback() {
                @Override
                public void msg(String json) {
                    // Replies can arrive after the activity is gone; they are dropped, so
                    // destroyed views are never touched.
                    if (!isDestroyed()) {
                        closeDialog();
                        // A plain substring test on the raw reply; only replies that pass it are
                        // parsed with Gson.
                        if (json.contains("disturbTime")) {
                            Gson gson = new Gson();
                            GetTimeApp getTimeApp = gson.fromJson(json, GetTimeApp.class);
                            if (getTimeApp.getDisturbTime() != null) {
                                // The reply value must contain "#", or indexing [1] throws
                                // ArrayIndexOutOfBoundsException. The limit -1 keeps an empty
                                // end, as in "22:00#" when only the start is set.
                                startTimeTv.setText(getTimeApp.getDisturbTime().split("#", -1)[0]);
                                endTimeTv.setText(getTimeApp.getDisturbTime().split("#", -1)[1]);
                                // If either part fails to parse, e.g. an empty end, the exception
                                // is only logged. Neither Calendar is replaced, because both are
                                // assigned after both parses succeed, while the text views already
                                // show the new values.
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                try {

                                    Date startDate = sdf.parse(getTimeApp.getDisturbTime().split("#", -1)[0]);
                                    Date endDate = sdf.parse(getTimeApp.getDisturbTime().split("#", -1)[1]);
                                    Calendar startCal = Calendar.getInstance();
                                    startCal.setTime(startDate);
                                    startCalendar = startCal;
                                    Calendar endCal = Calendar.getInstance();
                                    endCal.setTime(endDate);
                                    endCalendar = endCal;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Stored as "22:00~07:00", the same key the title-bar back button
                                // writes.
                                app.sharePreferenceTools.putString("wurao", getTimeApp.getDisturbTime().replace("#", "~"));
                                // the reply to the initial query shows no toast
                                if (!isFirstEnter) {
                                    MToast.show(QuietTimeActivity.this, getString(R.string.setting_success));
                                } else {
                                    isFirstEnter = false;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Gson target for the reply; only the "disturbTime" key is mapped and the other keys are
     * ignored.
     */
    private class GetTimeApp {
        private String disturbTime;

        public String getDisturbTime() {
            return disturbTime;
        }

        public void setDisturbTime(String disturbTime) {
            this.disturbTime = disturbTime;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFirstEnter = true;
    }
}
