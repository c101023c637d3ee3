/*
 * Shows a list of cleaning appointments and turns user edits into '#'-joined schedule strings that
 * go to listeners set by the host. Each row shows time and day text, an on/off switch and a delete
 * button, and the bean's _isEdit flag decides whether the switch or the delete button is visible.
 * Tapping a row opens a chain of dialogs: repeat choice, then one day or several days, then a time
 * picker. getModSched then builds a five-field string that is passed to OnModifyListener. The
 * switch path instead edits the last field of the bean's existing string, and the delete path
 * reports only the row position.
 */
package com.app.lynkbey.ui.adapter;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.app.lynkbey.R;
import com.app.lynkbey.bean.CleanAppointBean;
import com.app.lynkbey.ui.viewholder.CleanAppointmentViewHolder;
import com.app.lynkbey.util.MToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CleanAppointmentApdapter extends RecyclerView.Adapter {
    /**
     * Held by reference rather than copied, and read on every bind, so the host must notify the
     * adapter after changing it.
     */
    private List<CleanAppointBean> dataList;
    private Context mContext;
    /**
     * Any of the three listeners may be unset; each use checks for null first, so an unset
     * listener drops the event without error.
     */
    private OnDelOnClickListener delOnClickListener;
    private OnSwitchOnClickListener onSwitchOnClickListener;
    private OnModifyListener onModifyListener;

    public void setOnSwitchOnClickListener(OnSwitchOnClickListener onSwitchOnClickListener) {
        this.onSwitchOnClickListener = onSwitchOnClickListener;
    }

    public void setDelOnClickListener(OnDelOnClickListener delOnClickListener) {
        this.delOnClickListener = delOnClickListener;
    }

    public void setOnModifyListener(OnModifyListener onModifyListener) {
        this.onModifyListener = onModifyListener;
    }

    /**
     * The context is used to look up strings and to build AlertDialogs, so it has to be one that
     * can show dialogs, such as an activity.
     */
    public CleanAppointmentApdapter(Context context, List<CleanAppointBean> list) {
        mContext = context;
        dataList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the XML root's layout params, so the next two lines
        // set full width and wrapped height explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_appointment_item_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new CleanAppointmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CleanAppointmentViewHolder viewHolder = (CleanAppointmentViewHolder) holder;
        CleanAppointBean bean = dataList.get(position);
        viewHolder.timeTv.setText(bean.getCleanTime());
        viewHolder.dayTv.setText(bean.getCleanDay());
        // On a recycled holder, the listener from the previous bind is still attached while
        // setChecked runs. That listener ignores the change because isPressed() is false for a
        // change made in code.
        viewHolder.cleanSwitch.setChecked(bean.isOpen());
        viewHolder.cleanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (compoundButton.isPressed()) {
                    // The bean's open flag is updated even when no switch listener is set.
                    if (isCheck) {
                        bean.setOpen(true);
                    } else {
                        bean.setOpen(false);
                    }
                    if (onSwitchOnClickListener != null) {
                        String modstr = bean.getModSched();
                        // The saved schedule must have exactly five '#'-separated fields, for
                        // example "T#08:30#0100000#r#1"; any other shape is not sent.
                        String[] datastr = modstr.split("#");
                        if (datastr.length == 5) {
                            // the last field holds the on/off state
                            modstr = modstr.substring(0, modstr.length() - 1);
                            // Example: "T#08:30#0100000#r#1" switched off becomes
                            // "T#08:30#0100000#r#0".
                            String switchValue = isCheck ? "1" : "0";
                            modstr = modstr + switchValue;
                            onSwitchOnClickListener.onSwitch(modstr);
                        }

                    }
                }
            }
        });
        // In edit mode the delete button takes the switch's place, so a row never shows both.
        if (bean._isEdit) {
            viewHolder.cleanSwitch.setVisibility(View.GONE);
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);

        } else {
            viewHolder.cleanSwitch.setVisibility(View.VISIBLE);
            viewHolder.deleteBtn.setVisibility(View.GONE);
        }
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delOnClickListener != null) {
                    // Reports the position captured when this row was bound; the host decides what
                    // to remove and how to refresh.
                    delOnClickListener.onDelete(position);
                }
            }
        });
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing option 0 leads to picking a single day (type "o"), and option 1 leads
                // to picking several days (type "r").
                String[] repetition = {mContext.getString(R.string.repetition_never), mContext.getString(R.string.repetition_everyday)};
                // The order runs from Sunday to Saturday to match the seven-character day mask,
                // whose character 0 is Sunday.
                String[] week = {
                        mContext.getString(R.string.sunday_text),
                        mContext.getString(R.string.monday_text),
                        mContext.getString(R.string.tuesday_text),
                        mContext.getString(R.string.wednesday_text),
                        mContext.getString(R.string.thursday_text),
                        mContext.getString(R.string.friday_text),
                        mContext.getString(R.string.saturday_text)};
                // A working copy of the checked days, created anew on each row tap and shared by
                // the multi-choice listener and the confirm handler below.
                boolean[] repeatArray = {false, false, false, false, false, false, false};
                int index = 0;
                // A repeat type of "r", in any letter case, preselects the second option; any
                // other value preselects the first.
                if (bean.getRepeatType().equalsIgnoreCase("r")) {
                    index = 1;
                } else {
                    index = 0;
                }
                // The row's current time is the picker's starting value; text that can't be parsed
                // starts it at 00:00.
                final int[] timeArray = initTime(bean.getCleanTime());
                final int initHour = timeArray[0];
                final int initMinute = timeArray[1];
                AlertDialog.Builder repeatdateSetDialog = new AlertDialog.Builder(mContext);
                repeatdateSetDialog.setTitle(mContext.getString(R.string.repetition_frequency));
                repeatdateSetDialog.setSingleChoiceItems(repetition, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            AlertDialog.Builder weekSetDialog = new AlertDialog.Builder(mContext);
                            // Preselects the first day set in the saved mask; for example,
                            // "0001000" preselects index 3, Wednesday.
                            weekSetDialog.setSingleChoiceItems(week, initNeverIndex(bean.get_daysString()), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    // Picking a day opens the time picker at once and closes the
                                    // day list; which is final so the time callback can turn
                                    // week[which] back into a mask.
                                    final Calendar cal = Calendar.getInstance();
                                    TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                            cal.set(Calendar.MINUTE, minute);
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                                            String time = dateFormat.format(cal.getTime());
                                            // Keeps the last five characters, which for an "HH:mm"
                                            // result is the whole string.
                                            time = time.substring(time.length() - 5);
                                            // The fields, in order, are the getTimeMillions value,
                                            // the time, a one-day mask, type "o" and the current
                                            // on/off state. For example, Monday at 08:30 while on
                                            // gives "T#08:30#0100000#o#1".
                                            String[] strings = {bean.getTimeMillions(), time, getDay(week[which]), "o", bean.isOpen() ? "1" : "0"};
                                            if (onModifyListener != null) {
                                                onModifyListener.onModify(getModSched(strings));
                                            }
                                        }
                                    }, initHour, initMinute, true) {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Clears focus from the dialog's views before the
                                            // button is handled, so a value still being typed into
                                            // the picker is committed before onTimeSet reads it.
                                            if (dialog instanceof TimePickerDialog) {
                                                ((TimePickerDialog) dialog).getWindow().getDecorView().clearFocus();
                                            }
                                            super.onClick(dialog, which);
                                        }
                                    };
                                    // Not cancelable, so only the picker's own buttons close it.
                                    timePickerDialog.setCancelable(false);
                                    timePickerDialog.show();
                                    dialog.dismiss();
                                }
                            });
                            weekSetDialog.setNegativeButton(mContext.getString(R.string.cancel), null);
                            weekSetDialog.setCancelable(false);
                            AlertDialog weekDialog = weekSetDialog.create();
                            weekDialog.show();
                            // Closes the repeat-choice dialog once the next one is open, so only
                            // one dialog is on screen.
                            dialog.dismiss();
                        } else {
                            // Loads the saved days into repeatArray; when no day is saved, Sunday
                            // comes back checked.
                            for (int i = 0; i < initRepeatIndexArray(bean.get_daysString()).length; i++) {
                                repeatArray[i] = initRepeatIndexArray(bean.get_daysString())[i];
                            }
                            AlertDialog.Builder weekSetDialog = new AlertDialog.Builder(mContext);
                            weekSetDialog.setMultiChoiceItems(week, repeatArray, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    // Records each toggle so the confirm handler reads the latest
                                    // state.
                                    repeatArray[which] = isChecked;
                                }
                            });
                            weekSetDialog.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int witch) {
                                    // The loop sets noDayChecked to false at the first checked
                                    // day. Only seven unchecked days leave it true.
                                    boolean noDayChecked = true;
                                    for (int i = 0; i < repeatArray.length; i++) {
                                        if (repeatArray[i]) {
                                            noDayChecked = false;
                                            break;
                                        } else if (!repeatArray[i] && i == repeatArray.length - 1) {
                                            noDayChecked = true;
                                            break;
                                        }
                                    }
                                    if (!noDayChecked) {
                                        final Calendar cal = Calendar.getInstance();
                                        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                                cal.set(Calendar.MINUTE, minute);
                                                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                                                String time = dateFormat.format(cal.getTime());
                                                time = time.substring(time.length() - 5);
                                                // The mask covers all checked days, with type "r".
                                                // For example, Monday and Friday give "0100010".
                                                String[] strings = {bean.getTimeMillions(), time, getDay(repeatArray), "r", bean.isOpen() ? "1" : "0"};
                                                if (onModifyListener != null) {
                                                    onModifyListener.onModify(getModSched(strings));
                                                }
                                            }
                                        }, initHour, initMinute, true) {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (dialog instanceof TimePickerDialog) {
                                                    ((TimePickerDialog) dialog).getWindow().getDecorView().clearFocus();
                                                }
                                                super.onClick(dialog, which);
                                            }
                                        };
                                        timePickerDialog.setCancelable(false);
                                        // The window is not focusable while it is being shown and
                                        // is made focusable right after, so the picker doesn't
                                        // take input focus the moment it appears.
                                        timePickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                                        timePickerDialog.show();
                                        timePickerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                                        dialog.dismiss();
                                    } else {
                                        // With no day checked, no time picker opens. The positive
                                        // button still closes this list after the toast, so the
                                        // user starts again from the row.
                                        MToast.show(mContext, R.string.no_choose_data);
                                    }
                                }
                            });
                            weekSetDialog.setNegativeButton(mContext.getString(R.string.cancel), null);
                            weekSetDialog.setCancelable(false);
                            AlertDialog weekDialog = weekSetDialog.create();
                            weekDialog.show();
                            dialog.dismiss();
                        }
                    }
                });
                repeatdateSetDialog.setNegativeButton(mContext.getString(R.string.cancel), null);
                repeatdateSetDialog.setCancelable(false);
                repeatdateSetDialog.show();
            }
        });
    }


    // joins the fields with '#' separators
    public String getModSched(String[] strings) {
        // Each field gets a trailing '#', then the last character is cut off. For example,
        // {"a","b"} becomes "a#b#" and then "a#b"; an empty array gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (strings.length == i) {
                sb.append(strings[i]);
            } else {
                sb.append(strings[i] + "#");
            }
        }
        String result = sb.toString();
        if (result.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else
            return "";
    }

    /**
     * Turns a day label into a mask with a single '1', with Sunday at character 0. Labels are
     * tested from Monday to Sunday and the first contained label wins, for example wednesday_text
     * gives "0001000". A label matching none gives "".
     */
    public String getDay(String day) {
        return day.contains(mContext.getString(R.string.monday_text)) ? "0100000" :
                day.contains(mContext.getString(R.string.tuesday_text)) ? "0010000" :
                        day.contains(mContext.getString(R.string.wednesday_text)) ? "0001000" :
                                day.contains(mContext.getString(R.string.thursday_text)) ? "0000100" :
                                        day.contains(mContext.getString(R.string.friday_text)) ? "0000010" :
                                                day.contains(mContext.getString(R.string.saturday_text)) ? "0000001" :
                                                        day.contains(mContext.getString(R.string.sunday_text)) ? "1000000" : "";
    }

    /**
     * Writes one character per flag in array order. For example,
     * {false,true,false,false,false,true,false} gives "0100010", and an empty array gives "".
     */
    public String getDay(boolean[] days) {
        String result = "";
        for (boolean day : days) {
            if (day) {
                result += "1";
            } else {
                result += "0";
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the index of the first '1' in a seven-character mask, used to preselect the
     * single-day list. For example, "0000010" gives 5; a mask with no '1' or of another length
     * gives 0.
     */
    private int initNeverIndex(String day) {
        int index = 0;
        if (day.length() == 7) {
            for (int i = 0; i < 7; i++) {
                if (day.substring(i, i + 1).equals("1")) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Reads seven flags from the mask's characters, where only "1" counts as set. A mask of any
     * other length leaves all flags false.
     */
    private boolean[] initRepeatIndexArray(String day) {
        boolean[] array = {false, false, false, false, false, false, false};
        if (day.length() == 7) {
            if (day.substring(0, 1).equals("1")) {
                array[0] = true;
            } else {
                array[0] = false;
            }
            if (day.substring(1, 2).equals("1")) {
                array[1] = true;
            } else {
                array[1] = false;
            }
            if (day.substring(2, 3).equals("1")) {
                array[2] = true;
            } else {
                array[2] = false;
            }
            if (day.substring(3, 4).equals("1")) {
                array[3] = true;
            } else {
                array[3] = false;
            }
            if (day.substring(4, 5).equals("1")) {
                array[4] = true;
            } else {
                array[4] = false;
            }
            if (day.substring(5, 6).equals("1")) {
                array[5] = true;
            } else {
                array[5] = false;
            }
            if (day.substring(6, 7).equals("1")) {
                array[6] = true;
            } else {
                array[6] = false;
            }
        }
        // select the first day when none is selected
        for (int i = 0; i < array.length; i++) {
            // The loop stops at the first set flag, so Sunday is set only after all seven are
            // found false. For example, "0000000" gives Sunday, while "0010000" stays as it is.
            if (!array[i]) {
                if (i == array.length - 1) {
                    if (!array[i]) {
                        array[0] = true;
                        break;
                    }
                }
            } else {
                break;
            }
        }
        return array;
    }

    /**
     * Parses "HH:mm" into {hour, minute}. The text must be exactly five characters with a colon
     * and two two-digit parts: "08:05" gives {8,5}, while "8:05" gives {0,0}. A part that fails to
     * parse stays 0, and the other part is still read.
     */
    private int[] initTime(String time) {
        int[] intArray = {0, 0};
        if (time.length() == 5 && time.contains(":")) {
            String[] stringArray = time.split(":");
            if (stringArray.length == 2) {
                String hour = stringArray[0];
                String min = stringArray[1];
                if (hour.length() == 2) {
                    if (hour.startsWith("0")) {
                        hour = hour.substring(1, hour.length());
                    }
                    try {
                        intArray[0] = Integer.parseInt(hour);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (min.length() == 2) {
                    if (min.startsWith("0")) {
                        min = min.substring(1, min.length());
                    }
                    try {
                        intArray[1] = Integer.parseInt(min);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return intArray;
    }

    public interface OnDelOnClickListener {
        void onDelete(int position);
    }

    /**
     * Receives the bean's saved five-field string with only its last field replaced.
     */
    public interface OnSwitchOnClickListener {
        void onSwitch(String modSched);
    }

    /**
     * Receives a newly built five-field string. The adapter doesn't change the bean's time or days
     * itself, so the host must apply the change and refresh.
     */
    public interface OnModifyListener {
        void onModify(String modSched);
    }
}
