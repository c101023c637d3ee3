/*
 * Lists the cleaning schedules of one robot and lets the user add, modify, switch and delete them.
 * The list is read from the server by getData, and initDate turns the returned string into
 * CleanAppointBean rows. Changes are not applied to dataList locally. They are sent as JSON
 * messages through mService.sendMsgToRobot, with this activity as the RobotMsgCallback. When a
 * reply arrives in msg, the progress dialog closes and, if the reply mentions Sched, the list is
 * reloaded from the server. onResume registers the callback and reloads; onDestroy clears the
 * callback.
 */
package com.app.lynkbey.ui.setting;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.CleanAppointBean;
import com.app.lynkbey.bean.CleanDateResBean;
import com.app.lynkbey.bean.CleanListReqBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.CleanAppointmentApdapter;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.MToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约清扫列表
 */
public class CleanAppointmentListActivity extends BaseActivity implements View.OnClickListener, MymqttService.RobotMsgCallback {
    /**
     * Edit mode, toggled by the right title button. changeStatus copies it into every bean's
     * _isEdit so the adapter can draw rows in edit mode.
     */
    private boolean isEdit;
    /**
     * Shared with the adapter and only cleared and refilled in place, so the adapter always holds
     * the same list object. Its size also caps new schedules at 7.
     */
    private List<CleanAppointBean> dataList = new ArrayList<>();
    private CleanAppointmentApdapter mAdapter;

    private SwipeRefreshLayout swipe_;
    /**
     * Robot serial from the robot extra. It stays null if the extra or the robot is missing, and
     * is used unchanged in requests and robot messages.
     */
    private String sn;
    private Button titleRightBtn;
    private LinearLayout addNewLayout;
    private String mod;
    /**
     * The last picked time as HH:mm, written inside the time picker callbacks just before the
     * schedule string is built.
     */
    private String timeString;
    private String day;
    private boolean ISLOCALORDER = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            BindRobotListBean.DataBean robot = (BindRobotListBean.DataBean) getIntent().getExtras().getSerializable("robot");
            if (robot != null) {
                sn = robot.getSn();
            }
        }
        addNewLayout = findViewById(R.id.add_new_layout);
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.clean_appointment_title));
        titleRightBtn = findViewById(R.id.titlebar_right_btn);
        titleRightBtn.setText(getString(R.string.edit));
        findViewById(R.id.titlebar_right_btn).setOnClickListener(this);
        findViewById(R.id.titlebar_left_btn).setOnClickListener(this);
        swipe_ = findViewById(R.id.swipe_);

        addNewLayout.setOnClickListener(this);

        mAdapter = new CleanAppointmentApdapter(this, dataList);
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(null);
        // A switch toggle is sent as modSched with isSwitchEvent true, which skips the duplicate
        // check. An edit through onModify below runs the check.
        mAdapter.setOnSwitchOnClickListener(new CleanAppointmentApdapter.OnSwitchOnClickListener() {
            @Override
            public void onSwitch(String modSched) {
                send(modSched, 0, true);
            }
        });
        // Deletion works by list position; sendDel reads that row's id from dataList.
        mAdapter.setDelOnClickListener(new CleanAppointmentApdapter.OnDelOnClickListener() {
            @Override
            public void onDelete(int posi) {
                sendDel(posi);
            }
        });
        mAdapter.setOnModifyListener(new CleanAppointmentApdapter.OnModifyListener() {
            @Override
            public void onModify(String mod) {
                send(mod, 0, false);
            }
        });
        swipe_.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    @Override
    protected int getId() {
        titleColor = R.color.MainGreen;
        return R.layout.clean_appointment_list_activity;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The callback is registered only when mService already exists. getData runs either way,
        // so the list reloads on every return to this screen.
        if (mService != null) {
            mService.setMsgCallback(this);
        }

        getData();
    }

    @Override
    public void onClick(View view) {
        // A tap is acted on only when AndroidClickCheckUtil.isFastClick() returns true; other taps
        // are ignored.
        if (AndroidClickCheckUtil.isFastClick()) {
            if (view.getId() == R.id.titlebar_left_btn) {
                finish();
            } else if (view.getId() == R.id.titlebar_right_btn) {
                isEdit = !isEdit;
                changeStatus();
            } else if (view.getId() == R.id.add_new_layout) {
                // At most 7 schedules are allowed. With 7 or more rows listed, the add flow is
                // refused and a tip is shown.
                if (dataList.size() >= 7) {
                    MToast.show(this, getString(R.string.setting_more_than_7_tip));
                } else {
                    String repeatSelection[] = {getString(R.string.repetition_never), getString(R.string.repetition_everyday)};
                    String days[] = {getString(R.string.sunday_text), getString(R.string.monday_text), getString(R.string.tuesday_text), getString(R.string.wednesday_text), getString(R.string.thursday_text), getString(R.string.friday_text), getString(R.string.saturday_text)};
                    android.app.AlertDialog.Builder repeateDialog = new android.app.AlertDialog.Builder(getActivity());
                    repeateDialog.setTitle(getString(R.string.repetition_frequency));
                    // days index 0 is the Sunday string, matching choiseArray[0]. Only that entry
                    // starts checked, so the multi-day picker opens with Sunday selected. The
                    // array is rebuilt on every tap of the add row.
                    final boolean choiseArray[] = new boolean[7];
                    choiseArray[0] = true;
                    choiseArray[1] = false;
                    choiseArray[2] = false;
                    choiseArray[3] = false;
                    choiseArray[4] = false;
                    choiseArray[5] = false;
                    choiseArray[6] = false;
                    repeateDialog.setSingleChoiceItems(repeatSelection, 0
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, final int which) {
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                                    // Choice 0 (repetition_never) leads to a single-day list;
                                    // choice 1 (repetition_everyday) leads to the multi-day list
                                    // in the else branch. Either way a time picker follows.
                                    if (which == 0) {
                                        builder.setSingleChoiceItems(days, 0
                                                , new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                                        final int which) {
                                                        final Calendar cal = Calendar.getInstance();
                                                        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                                                                AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                                                            @Override
                                                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                                                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                                cal.set(Calendar.MINUTE, minute);
                                                                timeString = new SimpleDateFormat("HH:mm").format(cal.getTime());
                                                                // SimpleDateFormat pads both parts, so a pick of
                                                                // 7:05 gives 07:05, and the cut keeps those last
                                                                // five characters.
                                                                timeString = timeString.substring(timeString.length() - 5);
                                                                // Field order follows the send format: a
                                                                // current-time id, the time, the adapter's day code
                                                                // for the day tapped in the list (days[which] refers
                                                                // to the day list's own which), o for the
                                                                // never-repeat choice, and a trailing 1. getModSched
                                                                // joins the fields into the # string, which is sent
                                                                // as an add (mode 1).
                                                                String[] strings = {String.valueOf(System.currentTimeMillis()), timeString, mAdapter.getDay(days[which]), "o", "1"};
                                                                //add
                                                                send(mAdapter.getModSched(strings), 1, false);
                                                            }
                                                        }, 0, 0, true) {
                                                            // Focus is cleared before the dialog's own click
                                                            // handling runs, so a value still being typed into
                                                            // the picker's fields is applied before onTimeSet
                                                            // reads the time.
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (dialog instanceof TimePickerDialog) {
                                                                    TimePickerDialog timePickerDialog = (TimePickerDialog) dialog;
                                                                    timePickerDialog.getWindow().getDecorView().clearFocus();
                                                                }
                                                                super.onClick(dialog, which);
                                                            }
                                                        };
                                                        // The picker cannot be cancelled and closes only
                                                        // through its buttons. The day list is dismissed
                                                        // right after the picker is shown.
                                                        timePickerDialog.setCancelable(false);
                                                        timePickerDialog.show();
                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.setNegativeButton(getString(R.string.cancel), null);
                                        builder.setCancelable(false);
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        // The frequency dialog is dismissed once the next dialog
                                        // is up, so only one list is on screen at a time.
                                        dialogInterface.dismiss();
                                    } else {
                                        // 设置一个多选框列表
                                        builder.setMultiChoiceItems(days, choiseArray,
                                                new DialogInterface.OnMultiChoiceClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which, boolean isChecked) {
                                                        // choiseArray follows the checkboxes as they change
                                                        // and is read only when Confirm is pressed.
                                                        choiseArray[which] = isChecked;
                                                    }
                                                });
                                        builder.setPositiveButton(getString(R.string.confirm),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        boolean hasChoise = false;

                                                        // hasChoise turns true at the first checked day. If
                                                        // all seven are unchecked it stays false, and the
                                                        // no_choose_data toast is shown instead of a time
                                                        // picker.
                                                        for (int i = 0; i < choiseArray.length; i++) {
                                                            if (choiseArray[i]) {
                                                                hasChoise = true;
                                                                break;
                                                            } else {
                                                                if (!choiseArray[i] && i == choiseArray.length - 1) {
                                                                    hasChoise = false;
                                                                }
                                                            }
                                                        }


                                                        if (hasChoise) {
                                                            final Calendar cal = Calendar.getInstance();
                                                            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                                                                    AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                                                                @Override
                                                                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                                                    cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                                    cal.set(Calendar.MINUTE, minute);
                                                                    timeString = new SimpleDateFormat("HH:mm").format(cal.getTime());
                                                                    timeString = timeString.substring(timeString.length() - 5);
                                                                    // Same field order as the one-off case, but the day
                                                                    // code is built from the whole choiseArray and the
                                                                    // type is r.
                                                                    String[] strings = {String.valueOf(System.currentTimeMillis()), timeString, mAdapter.getDay(choiseArray), "r", "1"};
                                                                    //add
                                                                    send(mAdapter.getModSched(strings), 1, false);
                                                                }
                                                            }, 0, 0, true) {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (dialog instanceof TimePickerDialog) {
                                                                        TimePickerDialog timePickerDialog = (TimePickerDialog) dialog;
                                                                        timePickerDialog.getWindow().getDecorView().clearFocus();
                                                                    }
                                                                    super.onClick(dialog, which);
                                                                }
                                                            };
                                                            timePickerDialog.setCancelable(false);
                                                            timePickerDialog.show();
                                                        } else {
                                                            MToast.show(CleanAppointmentListActivity.this, R.string.no_choose_data);
                                                        }
                                                    }
                                                });
                                        // 这是取消按钮
                                        builder.setNegativeButton(getString(R.string.cancel), null);
                                        builder.setCancelable(false);
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        dialogInterface.dismiss();
                                    }
                                }
                            });
                    // 这是取消按钮
                    repeateDialog.setNegativeButton(getString(R.string.cancel), null);
                    repeateDialog.setCancelable(false);
                    AlertDialog alertDialog = repeateDialog.create();
                    alertDialog.show();
                }
            }
        }

    }


    /**
     * Applies isEdit to the title button text, the add row's visibility and every bean, then
     * redraws. initDate also calls this so newly loaded beans take on the current mode.
     */
    private void changeStatus() {
        if (isEdit) {
            changeDelStatus();
        } else {
            changeOverStatus();
        }
        mAdapter.notifyDataSetChanged();
    }

    //删除状态
    private void changeDelStatus() {
        titleRightBtn.setText(getString(R.string.finish));
        addNewLayout.setVisibility(View.GONE);
        for (CleanAppointBean bean : dataList) {
            bean._isEdit = isEdit;
        }
    }

    //正常状态
    private void changeOverStatus() {
        titleRightBtn.setText(getString(R.string.edit));
        addNewLayout.setVisibility(View.VISIBLE);
        for (CleanAppointBean bean : dataList) {
            bean._isEdit = isEdit;
        }
    }


    //获取预约清扫列表
    private void getData() {
        // Asks the server for the schedules of sn, with the token and MymqttService.my2Topic in
        // the headers. Code 96 sends the user to login, a 200 with data rebuilds the list, and any
        // other code only stops the spinner.
        CleanListReqBean cleanListReqBean = new CleanListReqBean();
        cleanListReqBean.setSn(sn);

        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);

        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getAppointmentCleaning(cleanListReqBean, map))
                .subscribe(new Observer<CleanDateResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CleanDateResBean bean) {
                        swipe_.setRefreshing(false);
                        if (bean.getCode() == 96) {
                            backLoginBy96();
                        } else if (bean.getCode() == 200) {
                            if (bean.getData() == null) {
                                return;
                            }
                            initDate(bean.getData().getAppointmentcleaning());
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        swipe_.setRefreshing(false);
                        MToast.show(CleanAppointmentListActivity.this, R.string.drop_line);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 参数格式：1#15:39#0000200(0)#o或r#1
     */
    private void send(String modSched, int mode, boolean isSwitchEvent) {
        // mode 1 sends the schedule as addSched and mode 0 as modSched. isSwitchEvent is true only
        // for the on/off switch of an existing row.
        boolean isExistTime = false;
        ISLOCALORDER = true;
        // The duplicate check runs for adds and for non-switch modifications (&& binds before ||).
        // Switch toggles skip it and are sent straight away.
        if (!(mode == 1 || mode == 0 && !isSwitchEvent)) {
            isExistTime = false;
        } else {
            // A schedule that does not split into exactly five #-fields is dropped without any
            // message or toast.
            if ((modSched.split("#").length) != 5) {
                return;
            }
            if (dataList != null && dataList.size() > 0) {
                for (CleanAppointBean cleanAppointBean : dataList) {
                    String modeString = cleanAppointBean.getModSched();
                    if ((modeString.split("#").length) == 5) {
                        String[] array = modeString.split("#");

                        // Two entries clash when the time, day code and type (fields 1 to 3) all
                        // match; field 0 and field 4 are not compared. For example, an existing
                        // 1#15:39#0000200#o#1 blocks a new 9#15:39#0000200#o#1, while
                        // 9#15:40#0000200#o#1 is sent.
                        if ((array[1].equals(modSched.split("#")[1])) && (array[2].equals(modSched.split("#")[2])) && (array[3].equals(modSched.split("#")[3]))) {
                            isExistTime = true;
                            break;
                        }
                    }
                }
            }
        }

        if (isExistTime) {
            MToast.show(this, R.string.exist_time_tip);
        } else {

            String modKey;
            if (mode == 0) {
                modKey = "modSched";
            } else {
                modKey = "addSched";
            }

            // The message carries the key chosen above, the robot sn and MymqttService.my2Topic as
            // clientTopicApp. The progress dialog opened below stays up until msg receives a
            // reply.
            String msg = "{\n" +
                    "\n" +
                    "\"" + modKey + "\":\"" + modSched + "\",\n" +
                    "\"sn\":\"" + sn + "\",\n" +
                    "\"clientTopicApp\":\"" + MymqttService.my2Topic + "\"\n" +
                    "}";
            System.out.println("sendmsg:" + msg);
            showDialog(this);
            mService.sendMsgToRobot(msg, this);
        }
    }

    private void sendDel(int posi) {
        ISLOCALORDER = true;
        // Deletes by the row's getTimeMillions value, so posi must be a valid index into dataList
        // when the tap happens.
        String msg = "{\n" +
                "\n" +
                "\"delSched\":\"" + (dataList.get(posi)).getTimeMillions() + "\",\n" +
                "\"sn\":\"" + sn + "\",\n" +
                "\"clientTopicApp\":\"" + MymqttService.my2Topic + "\"\n" +
                "}";
        showDialog(this);
        mService.sendMsgToRobot(msg, this);
    }

    @Override
    public void msg(String json) {
        // Every reply closes the progress dialog. Only replies containing Sched reload the list,
        // which is how adds, edits and deletes appear on screen.
        closeDialog();
        if (json.contains("Sched")) {
            getData();
        }
    }


    private void initDate(String msg) {
        // Cleared first, so a null or empty server string leaves an empty list. Otherwise each
        // comma-separated piece becomes one bean; for example, a,b gives two rows.
        dataList.clear();
        if (!TextUtils.isEmpty(msg)) {
            String[] attr = msg.split(",");
            for (String mod : attr) {
                CleanAppointBean cleanAppointBean = new CleanAppointBean(mod, this);
                dataList.add(cleanAppointBean);
            }
        }

        mAdapter.notifyDataSetChanged();
        changeStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onResume by handing null to the service.
        if (mService != null) {
            mService.setMsgCallback(null);
        }
    }
}
