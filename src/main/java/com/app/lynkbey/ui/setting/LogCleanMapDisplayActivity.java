/*
 * Shows the map and summary of one cleaning record passed in the intent as a Serializable under
 * "cleanbean". init requests that record's detail by id while a progress dialog is up. The
 * returned allmap JSON is parsed with Gson into a MapTotal, wrapped in a MapTotalBean and handed
 * to ShowMyMapView. The view reports drawing start and end through onWait and onDrawOver, which
 * show and close the same dialog. onResume fills in area, duration and end date from the record
 * itself.
 */
package com.app.lynkbey.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.CleanListResBean;
import com.app.lynkbey.bean.CleanLogDetailResBean;
import com.app.lynkbey.bean.MessageDetailReqBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MapTotalBean;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.widget.ShowMyMapView;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 清扫记录地图显示
 */
public class LogCleanMapDisplayActivity extends BaseActivity implements ShowMyMapView.MapListener {
    /**
     * Must be set before getCleanLogDetail runs, since its id is read there.
     */
    private CleanListResBean.DataBean.ContentBean cleanBean;
    private ShowMyMapView mySurfaceView;
    @Override
    protected void init(Bundle savedInstanceState) {
        findViewById(R.id.titlebar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener is registered before the request so that drawing callbacks can drive the
        // dialog.
        mySurfaceView = (ShowMyMapView)findViewById(R.id.map_);
        mySurfaceView.setMapListener(this);
        initDate();
    }

    private void initDate() {
        if (getIntent() != null) {
            // Expects the intent's extras to hold the record under "cleanbean".
            cleanBean = (CleanListResBean.DataBean.ContentBean) getIntent().getExtras().getSerializable("cleanbean");
        }

        getCleanLogDetail();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Appending to "" turns the numeric area and duration into text.
        if (cleanBean != null) {
            ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.log_manage_map_display_title));
            ((TextView) findViewById(R.id.total_area_tv)).setText(cleanBean.getCleanacreage() + "");
            ((TextView) findViewById(R.id.total_time_tv)).setText(cleanBean.getCleandduration() + "");
            ((TextView) findViewById(R.id.date_tv)).setText(cleanBean.getCleandateend());
        }
    }

    /**
     * 获取地图
     */
    private void getCleanLogDetail() {
        // The dialog stays up until a response or an error closes it.
        showDialog(this);
        MessageDetailReqBean detailReqBean = new MessageDetailReqBean();
        detailReqBean.setId(cleanBean.getId());
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getCleanLogDetail(detailReqBean, map))
                .subscribe(new Observer<CleanLogDetailResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final CleanLogDetailResBean resBean) {
                        // The dialog is closed before the code is checked; for code 200 the map
                        // view can show it again through onWait while it draws.
                        closeDialog();
                        if (resBean.getCode() == 200) {
                            if (resBean.getData() != null && resBean.getData().getAllmap() != null) {
                                // allmap is a JSON string, which Gson parses into the map data the
                                // view draws.
                                MapTotalBean.MapTotal mapTotalBean = new Gson().fromJson(resBean.getData().getAllmap(), MapTotalBean.MapTotal.class);
                                MapTotalBean bean = new MapTotalBean();
                                bean.setMapTotal(mapTotalBean);
                                mySurfaceView.refreshAll(bean);
                            }
                        } else if (resBean.getCode() == 96) {
                            backLoginBy96();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        MToast.show(LogCleanMapDisplayActivity.this, R.string.drop_line);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected int getId() {
        titleColor = R.color.MainGreen;
        return R.layout.log_management_clean_map_display_activity;
    }

    @Override
    public void onWait() {
        showDialog(this);
    }

    @Override
    public void onDrawOver() {
        closeDialog();
    }
}
