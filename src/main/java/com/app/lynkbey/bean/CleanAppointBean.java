/*
 * Parses one cleaning-appointment record, a '#'-separated string, into time, day, repeat and
 * on/off fields, and turns its seven day flags into display text built from string resources. The
 * constructor fills the fields and calls getDayString, which reads repeatType and
 * SampleApplication.isChina, so repeatType has to be set first. The setters change only the parsed
 * fields; modSched and _daysString keep what the constructor read.
 */
package com.app.lynkbey.bean;

import android.content.Context;
import android.text.TextUtils;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;

public class CleanAppointBean {
    private String modSched;
    private String timeMillions;
    private String cleanDay;//1111111 日一二三四五六
    private String cleanTime;
    private String repeatType;
    private boolean isOpen;
    /**
     * Public and also reached through is_isEdit and set_isEdit; the record never sets it, so it
     * starts false.
     */
    public boolean _isEdit;
    private String _daysString;

    public CleanAppointBean(String modSched, Context mContext) {
        this.modSched = modSched;
        // An empty or null record leaves every field null and isOpen false.
        if (!TextUtils.isEmpty(modSched)) {
            String[] modArray = modSched.split("#");
            // Records with fewer than five parts are ignored entirely, and parts beyond the fifth
            // are not read. Example: 't#10:00#1000001#r#1' gives timeMillions 't', cleanTime
            // '10:00', repeatType 'r', the weekend text as cleanDay and isOpen true.
            if (modArray.length >= 5) {
                // Assigned before getDayString runs a few lines down, because that method calls
                // repeatType.equals and would throw on null.
                this.repeatType = modArray[3];
                this.timeMillions = modArray[0];
                this.cleanTime = modArray[1];
                this.cleanDay = getDayString(modArray[2], mContext);
                // Only the exact text '1' opens the appointment; '0' or anything else leaves it
                // closed.
                this.isOpen = modArray[4].equals("1") ? true : false;
                // Keeps the raw seven-flag text alongside the formatted cleanDay.
                this._daysString = modArray[2];
            }
        }
    }


    /**
     * Builds the day text from a string of '0'/'1' flags, Sunday first and Saturday last. Each set
     * flag appends that day's name, preceded by every_text when repeatType is 'r' and isChina is
     * true. Example: '0010100' with repeatType 'o' appends tuesday_text, ' ', thursday_text, ' ',
     * and then the final space is cut.
     */
    private String getDayString(String days, Context mContext) {
        String day = "";
        boolean isDange = false;
        // isDange is true only when exactly one of the seven flags is set. It selects the
        // '1'-suffixed resource names with a ', ' separator instead of the plain names with ' '.
        if (days.equals("0000001") || days.equals("0000010") || days.equals("0000100") || days.equals("0001000") || days.equals("0010000") || days.equals("0100000") || days.equals("1000000")) {
            isDange = true;
        }

        // Flag strings of any other length append nothing, so only the three fixed patterns below
        // can still produce text.
        if (days.length() == 7) {
            if (days.substring(0, 1).equals("1")) {
                if (repeatType.equals("r") && SampleApplication.isChina) {
                    day += mContext.getString(R.string.every_text);
                }
                if (isDange) {
                    day += mContext.getString(R.string.sunday1_text) + ", ";
                } else {
                    day += mContext.getString(R.string.sunday_text) + " ";
                }
            }
            if (days.substring(1, 2).equals("1")) {
                if (repeatType.equals("r") && SampleApplication.isChina) {
                    if (SampleApplication.isChina)
                        day += mContext.getString(R.string.every_text);
                }
                if (isDange) {
                    day += mContext.getString(R.string.monday1_text) + ", ";
                } else {
                    day += mContext.getString(R.string.monday_text) + " ";
                }
            }
            if (days.substring(2, 3).equals("1")) {
                if (repeatType.equals("r") && SampleApplication.isChina) {
                    if (SampleApplication.isChina)
                        day += mContext.getString(R.string.every_text);
                }
                if (isDange) {
                    day += mContext.getString(R.string.tuesday1_text) + ", ";
                } else {
                    day += mContext.getString(R.string.tuesday_text) + " ";
                }
            }
            if (days.substring(3, 4).equals("1")) {
                if (repeatType.equals("r") && SampleApplication.isChina) {
                    day += mContext.getString(R.string.every_text);
                }
                if (isDange) {
                    day += mContext.getString(R.string.wednesday1_text) + ", ";
                } else {
                    day += mContext.getString(R.string.wednesday_text) + " ";
                }
            }
            if (days.substring(4, 5).equals("1")) {
                if (repeatType.equals("r") && SampleApplication.isChina) {
                    day += mContext.getString(R.string.every_text);
                }
                if (isDange) {
                    day += mContext.getString(R.string.thursday1_text) + ", ";
                } else {
                    day += mContext.getString(R.string.thursday_text) + " ";
                }
            }
            if (days.substring(5, 6).equals("1")) {
                if (repeatType.equals("r") && SampleApplication.isChina) {
                    day += mContext.getString(R.string.every_text);
                }
                if (isDange) {
                    day += mContext.getString(R.string.friday1_text) + ", ";
                } else {
                    day += mContext.getString(R.string.friday_text) + " ";
                }
            }
            if (days.substring(6, 7).equals("1")) {
                if (repeatType.equals("r") && SampleApplication.isChina) {
                    day += mContext.getString(R.string.every_text);
                }
                if (isDange) {
                    day += mContext.getString(R.string.saturday1_text) + ", ";
                } else {
                    day += mContext.getString(R.string.saturday_text) + " ";
                }
            }
        }


        // These three patterns replace whatever was built above, so they never carry the
        // every_text prefix. All seven flags give everyday, Sunday plus Saturday give weekend, and
        // Monday to Friday give working_days.
        if (days.equals("1111111")) {
            day = mContext.getString(R.string.everyday);
        } else if (days.equals("1000001")) {
            day = mContext.getString(R.string.weekend);
        } else if (days.equals("0111110")) {
            day = mContext.getString(R.string.working_days);
        } else if (!day.isEmpty()) {
            // Trims the trailing separator. For "0000010" the Friday name plus ", " loses its last
            // two chars; the space form loses one. No day set (or flags not seven long) leaves "".
            if (isDange) {
                day = day.substring(0, day.length() - 2);
            } else
                day = day.substring(0, day.length() - 1);
        }
        return day;
    }

    public String getCleanTime() {
        return cleanTime;
    }

    public String getCleanDay() {
        return cleanDay;
    }

    public String getTimeMillions() {
        return timeMillions;
    }


    public boolean isOpen() {
        return isOpen;
    }

    public String getModSched() {
        return modSched;
    }

    public boolean is_isEdit() {
        return _isEdit;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setTimeMillions(String timeMillions) {
        this.timeMillions = timeMillions;
    }

    public void setCleanTime(String cleanTime) {
        this.cleanTime = cleanTime;
    }

    /**
     * Changes only the display text; _daysString and modSched keep the constructor's values.
     */
    public void setCleanDay(String cleanDay) {
        this.cleanDay = cleanDay;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void set_isEdit(boolean _isEdit) {
        this._isEdit = _isEdit;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String get_daysString() {
        return _daysString;
    }
}
