/*
 * Entry point of the SDK. A game calls init(context) once; the screens and the service layer then
 * read the application context and the SDK preferences from here. init gives the install a device
 * id the first time and reports the install to the server until the server has accepted it.
 */
package vn.prilerex.sdk;

import android.content.Context;

import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.prilerex.sdk.data.local.PreferenceUtils;
import vn.prilerex.sdk.data.model.BaseResponse;
import vn.prilerex.sdk.data.remote.ServiceUtils;

public class SgameSDK {
    private static SgameSDK instance;

    private Context context;
    private PreferenceUtils pref;

    public static synchronized SgameSDK getInstance() {
        if (instance == null) {
            instance = new SgameSDK();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        pref = new PreferenceUtils(this.context);
        if (pref.getString(PreferenceUtils.KEY_DEVICE_ID, null) == null) {
            pref.saveString(PreferenceUtils.KEY_DEVICE_ID, UUID.randomUUID().toString());
        }
        if (pref.getString(PreferenceUtils.KEY_LOG_INSTALL, null) == null) {
            logInstall();
        }
    }

    /**
     * The flag is saved only once the server accepts the report, so a failed report is sent
     * again on the next init.
     */
    private void logInstall() {
        ServiceUtils.createSgameService().logInstall(ServiceUtils.getDefaultParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        if (ServiceUtils.isSuccess(response)) {
                            pref.saveString(PreferenceUtils.KEY_LOG_INSTALL, "1");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    public Context getContext() {
        return context;
    }

    public PreferenceUtils getPref() {
        return pref;
    }
}
