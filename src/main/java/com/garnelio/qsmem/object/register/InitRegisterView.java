/*
 * Drives a membership-registration form: it fills a shared ClassVariable with context, resources
 * and an empty ItemResultRegister, hands that state to LayoutRegisterView, and wires the buttons
 * that read it. Gender, region and birthday pickers in ClassVariable write their choices straight
 * into itemR. When the send button is pressed, checkData walks the form rows, copies text fields
 * into itemR, marks invalid rows with a warning icon whose tag holds the message, and returns all
 * messages joined. An empty result starts ActivityCheckID with itemR and finishes the current
 * activity. Otherwise an alert lists the problems, and tapping a warning icon wired to this
 * listener shows its own message in a popup.
 */
package com.garnelio.qsmem.object.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.project.object.checkbox.CircleCheckBox;
import com.project.util.AlertDialog;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.activity.ActivityCheckID;
import com.garnelio.qsmem.activity.ActivityWeb;
import com.garnelio.qsmem.domain.result.ItemResultRegister;
import com.garnelio.qsmem.object.popup.verify.PopupVerify;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.AppUtils;
import com.garnelio.qsmem.utils.Constant;
import com.garnelio.qsmem.utils.http.HttpApiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Owner of the form logic; the host calls init first, then forwards onResume, onPause and
 * onBackPressed, and may use this instance as a click listener for views whose tag is a String.
 */
public class InitRegisterView implements View.OnClickListener {
    private HttpApiUtil httpUtil;
    /**
     * Single state object shared with layout_2 and read by every listener here, so views and form
     * data live in one place.
     */
    private ClassVariable variable;
    private LayoutRegisterView layout_2;

    /**
     * Fields of variable are filled before layout_2.setView receives it, and initListener runs
     * after that call because it needs 個資說明, Q卡注意事項, sandButton and mCheckBox, which this class
     * never assigns itself.
     */
    void init(Context mContext, RegisterView mRegisterView) {
        variable = new ClassVariable();
        variable.mContext = mContext;
        variable.mRegisterView = mRegisterView;
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, 0);
        variable.items = variable.mContext.getResources().getStringArray(R.array.register_item);
        variable.title = variable.mContext.getResources().getStringArray(R.array.register_title);
        variable.itemR = new ItemResultRegister();
        variable.mInit = this;
        httpUtil = new HttpApiUtil(variable.mContext);
        layout_2 = new LayoutRegisterView();
        layout_2.setView(variable);
        initListener();

        // 縣市鄉鎮初始化
        for (int i = 0; i < Constant.City.length; i++) {
            variable.cityArray.add(Constant.City[i]);
            String zone[] = Constant.zone.get(Constant.City[i]);
            ArrayList<String> al = new ArrayList<>();
            for (int j = 0; j < zone.length; j++) {
                al.add(zone[j]);
            }
            variable.zoneArray.add(al);
        }

        // mTitleView is read here, so it must already be set on variable by the time init reaches
        // this line.
        variable.mTitleView.setTitle(variable.mContext.getString(R.string.register_title), false);

        // Reports this screen and event to the application's tracking helpers each time the form
        // is initialised.
        AppApplication.sandView("首頁_Q卡開通_新會員申辦開通");
        AppApplication.logEvent("首頁", "Q卡開通", "首頁_Q卡開通_新會員申辦開通");
    }

    /**
     * httpUtil is created in init, so onResume must not be called before init.
     */
    void onResume() {
        httpUtil.onResume(variable.mContext);
        variable.mTitleView.onResume();
    }

    void onPause() {
        variable.mTitleView.onPause();
    }

    private void initListener() {
        // Both info buttons open ActivityWeb with a title and a URL taken from string resources
        // under the same extra keys.
        variable.個資說明.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                intent.putExtra("item_title", variable.mContext.getString(R.string.register_button_explanation));
                intent.putExtra("item_url", variable.mContext.getString(R.string.Q卡條款及個資說明));
                variable.mContext.startActivity(intent);
            }
        });

        variable.Q卡注意事項.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(variable.mContext, ActivityWeb.class);
                intent.putExtra("item_title", variable.mContext.getString(R.string.register_button_q_precautions));
                intent.putExtra("item_url", variable.mContext.getString(R.string.Q卡注意事項));
                variable.mContext.startActivity(intent);
            }
        });

        // Collects device identifiers first so they are in itemR even when validation fails and
        // the user retries.
        variable.sandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get phone mac and device_token
                variable.itemR.device_uuid = new Utils().getMacUUID(variable.mContext);
                variable.itemR.device_token = variable.mPrefs.getString("registration_id", "");

                // checkData both validates and copies field values into itemR, so it must run
                // before itemR is sent.
                String strErrorMessage = checkData();

                // The consent check is added after the field checks; with valid fields but no
                // consent the message becomes "\n" plus the consent text, which is non-empty and
                // still blocks sending.
                if (!variable.mCheckBox.isChecked()) {
                    strErrorMessage = strErrorMessage + "\n" + variable.mContext.getString(R.string.alert_explanation_ok);
                }

                // Only a completely empty message means every row passed and consent was given.
                if ("".equals(strErrorMessage)) {
                    if ("".equals(variable.itemR.device_token)) {
                        variable.itemR.device_token = variable.mPrefs.getString("registration_id", "");
                    }

                    // itemR travels as an intent extra, and the cast below requires mContext to be
                    // an Activity.
                    Intent intent = new Intent(variable.mContext, ActivityCheckID.class);
                    intent.putExtra("registry_data", variable.itemR);
                    variable.mContext.startActivity(intent);
                    ((Activity) variable.mContext).finish();

                } else {
                    new AlertDialog().showAlartDialogW(variable.mContext,
                            variable.mContext.getString(R.string.alert_button_ok),
                            new AlertDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            },
                            null, null, variable.mContext.getString(R.string.alert_title_system), strErrorMessage);
                }
            }
        });
    }

    /**
     * Returns true when the caller may handle back normally; while a verify popup is open it asks
     * for confirmation and returns false.
     */
    boolean onBackPressed() {
        if (variable.popupVerify == null) {
            return true;

        } else {
            new AlertDialog().showAlartDialog(variable.mContext, variable.mContext.getString(R.string.alert_button_ok),
                    new AlertDialog.OnAlertClickListener() {
                        // Confirming closes the popup and clears the reference, so the next back
                        // press returns true.
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            variable.popupVerify.close();
                            variable.popupVerify = null;
                        }
                    },
                    variable.mContext.getString(R.string.alert_button_cancel),
                    new AlertDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    },
                    variable.mContext.getString(R.string.alert_title_system),
                    variable.mContext.getString(R.string.alert_verify_close));
            return false;
        }
    }

    /**
     * Returns "" when every checked row is valid, otherwise each failing row's message followed by
     * "\n". Row i of dataLayout is assumed to match title[i], and each row's second child is a
     * RelativeLayout whose second child is the input view.
     */
    private String checkData() {
        String strMessage = "";

        // check data
        for (int i = 0; i < variable.title.length; i++) {

            // Rows whose mapLayout entry is not a LinearLayout are skipped entirely.
            if (variable.mapLayout.get(variable.title[i]) instanceof LinearLayout) {
                RelativeLayout layoutRe = (RelativeLayout) ((LinearLayout) variable.dataLayout.getChildAt(i)).getChildAt(1);

                View view = layoutRe.getChildAt(1);

                // name
                if ("姓名".equals(variable.title[i]) && view instanceof EditText) {

                    EditText editText = (EditText) view;
                    variable.itemR.name = editText.getText().toString().trim();

                    View checkView = layoutRe.findViewById(R.id.register_icon);

                    // Each failing row shows its register_icon and stores the message as the
                    // icon's tag, which onClick later displays; a passing row hides the icon.
                    if ("".equals(variable.itemR.name)) {
                        checkView.setVisibility(View.VISIBLE);
                        checkView.setTag(variable.mContext.getString(R.string.check_name));

                        strMessage = strMessage + variable.mContext.getString(R.string.check_name) + "\n";
                    } else {
                        checkView.setVisibility(View.INVISIBLE);
                    }
                }

                // mobile
                if ("手機".equals(variable.title[i]) && view instanceof EditText) {

                    EditText editText = (EditText) view;
                    variable.itemR.mobile = editText.getText().toString().trim();

                    View checkView = layoutRe.findViewById(R.id.register_icon);

                    if ("".equals(variable.itemR.mobile)) {
                        checkView.setVisibility(View.VISIBLE);
                        checkView.setTag(variable.mContext.getString(R.string.check_mobile));

                        strMessage = strMessage + variable.mContext.getString(R.string.check_mobile) + "\n";
                    } else if (variable.itemR.mobile.length() != 10) {
                        checkView.setVisibility(View.VISIBLE);
                        checkView.setTag(variable.mContext.getString(R.string.check_mobile_format));

                        strMessage = strMessage + variable.mContext.getString(R.string.check_mobile_format) + "\n";

                    } else {
                        checkView.setVisibility(View.INVISIBLE);
                    }
                }

                // birth
                if ("生日".equals(variable.title[i])) {

                    View checkView = layoutRe.findViewById(R.id.register_icon);

                    // Birth fields are filled only by timeListener, so any of the three still
                    // being empty means no date was picked.
                    if ("".equals(variable.itemR.birth_year) || "".equals(variable.itemR.birth_month) || "".equals(variable.itemR.birth_day)) {
                        checkView.setVisibility(View.VISIBLE);
                        checkView.setTag(variable.mContext.getString(R.string.check_birth));

                        strMessage = strMessage + variable.mContext.getString(R.string.check_birth) + "\n";
                    } else {
                        checkView.setVisibility(View.INVISIBLE);
                    }
                }

                // email
                if ("E-mail".equals(variable.title[i]) && view instanceof EditText) {

                    EditText editText = (EditText) view;
                    variable.itemR.email = editText.getText().toString().trim();

                    View checkView = layoutRe.findViewById(R.id.register_icon);

                    if ("".equals(variable.itemR.email)) {
                        checkView.setVisibility(View.VISIBLE);
                        checkView.setTag(variable.mContext.getString(R.string.check_email));

                        strMessage = strMessage + variable.mContext.getString(R.string.check_email) + "\n";
                    } else if (!AppUtils.checkEmail(variable.itemR.email)) {
                        checkView.setVisibility(View.VISIBLE);
                        checkView.setTag(variable.mContext.getString(R.string.check_email_format));

                        strMessage = strMessage + variable.mContext.getString(R.string.check_email_format) + "\n";

                    } else {
                        checkView.setVisibility(View.INVISIBLE);
                    }
                }

                // zip code
                if ("郵遞區號".equals(variable.title[i])) {

                    View checkView = layoutRe.findViewById(R.id.register_icon);

                    // Zip code is required only when itemR.receive_dm is true; otherwise the row
                    // always passes.
                    if (variable.itemR.receive_dm && "".equals(variable.itemR.zipcode)) {
                        checkView.setVisibility(View.VISIBLE);
                        checkView.setTag(variable.mContext.getString(R.string.check_zipcode));

                        strMessage = strMessage + variable.mContext.getString(R.string.check_zipcode) + "\n";
                    } else {
                        checkView.setVisibility(View.INVISIBLE);
                    }
                }

                // address
                if ("地址".equals(variable.title[i]) && view instanceof EditText) {

                    EditText editText = (EditText) view;
                    String strAddress = editText.getText().toString().trim();

                    View checkView = layoutRe.findViewById(R.id.register_icon);

                    // Address is reset on each check so a cleared field is not sent with an older
                    // value.
                    variable.itemR.address = "";

                    // Like the zip code, an address is required only with receive_dm; when present
                    // it is stored with the city and zone prefix chosen in zoneListener.
                    if (variable.itemR.receive_dm && "".equals(strAddress)) {
                        checkView.setVisibility(View.VISIBLE);
                        checkView.setTag(variable.mContext.getString(R.string.check_address));

                        strMessage = strMessage + variable.mContext.getString(R.string.check_address) + "\n";

                    } else if (!"".equals(strAddress)) {
                        checkView.setVisibility(View.INVISIBLE);

                        // For example, prefix "CityA ZoneB" and typed "No. 1" give "CityA ZoneBNo.
                        // 1", with no separator added.
                        variable.itemR.address = variable.strAddress + strAddress;
                    }
                }
            }
        }

        return strMessage;
    }

    /**
     * The clicked view's tag must be a String, such as the message checkData stores on a warning
     * icon, or the cast fails.
     */
    @Override
    public void onClick(View v) {
        showPopup(v, (String) v.getTag());
    }

    /**
     * Builds a new popup on each call that shows strMessage just below anchor.
     */
    private void showPopup(View anchor, String strMessage) {
        View popUpView = View.inflate(variable.mContext, R.layout.view_popup_text, null); // 引入窗口配置文件

        TextView textView = (TextView) popUpView.findViewById(R.id.view_popup_text);
        textView.setText(strMessage);

        PopupWindow popupWindow = new PopupWindow(variable.mContext);
        popupWindow.setContentView(popUpView);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the transparent background drawable, allows a touch outside the popup to
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(variable.mContext.getResources().getDrawable(android.R.color.transparent));
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Holds the views, resource arrays, picker data and itemR that this class, LayoutRegisterView
     * and the listeners below all read and write.
     */
    class ClassVariable {
        Context mContext;
        RegisterView mRegisterView;
        InitRegisterView mInit;
        String[] items;
        String[] title;
        SharedPreferences mPrefs;
        TitleView mTitleView;

        // switch view
        LinearLayout switchLayout;

        // content view
        LinearLayout contentLayout;

        // data view
        LinearLayout dataLayout;

        CheckBox mCheckBox;
        Button sandButton;
        LinearLayout 個資說明;
        Button Q卡介紹, Q卡注意事項;

        /**
         * City plus zone text set by zoneListener and used as the address prefix in checkData.
         */
        String strAddress = "";
        ItemResultRegister itemR;

        PopupVerify popupVerify;

        // 記錄性別顯示
        CircleCheckBox mMale, mFemale;

        String city = "";
        ArrayList<String> cityArray = new ArrayList<>();
        ArrayList<ArrayList<String>> zoneArray = new ArrayList<>();
        /**
         * Keyed by entries of title; zoneListener and timeListener look up the rows at title[4]
         * and title[2] here.
         */
        Map<String, View> mapLayout = new HashMap<>();

        // 性別 listener
        View.OnClickListener genderListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMale.isTimerRunning()) {
                    return;
                }

                if (mFemale.isTimerRunning()) {
                    return;
                }

                itemR.gender = (int) v.getTag();

                if (itemR.gender == 1) {
                    mMale.setChecked(false);
                    mFemale.setChecked(true);
                }
                if (itemR.gender == 0) {
                    mMale.setChecked(true);
                    mFemale.setChecked(false);
                }
            }
        };

        // 縣市 listener
        View.OnClickListener zoneListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is created on every click, linked so that the second column lists
                // the zones of the city chosen in the first.
                OptionsPickerView pickerView = new OptionsPickerView(mContext);

                pickerView.setPicker(cityArray, zoneArray, true);

                pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Each zone entry is split on a space: part 0 becomes the zip code and
                        // part 1 is appended to the city name, so an entry "100 ZoneB" under
                        // "CityA" gives zipcode "100" and strAddress "CityAZoneB".
                        String str[] = zoneArray.get(options1).get(option2).split(" ");
                        TextView zone = (TextView) ((RelativeLayout) ((LinearLayout) mapLayout.get(title[4])).getChildAt(1)).getChildAt(1);
                        itemR.zipcode = str[0];
                        strAddress = cityArray.get(options1) + str[1];
                        zone.setText(itemR.zipcode + " " + strAddress);
                    }
                });
                pickerView.show();
            }
        };

        // 時間選擇器
        View.OnClickListener timeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day-level date picker whose result fills the three birth fields that checkData
                // requires.
                TimePickerView pickerView = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);

                // 時間選擇後回調
                pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {

                        Calendar c = Calendar.getInstance();
                        c.setTime(date);

                        TextView birthDay = (TextView) ((RelativeLayout) ((LinearLayout) mapLayout.get(title[2])).getChildAt(1)).getChildAt(1);

                        itemR.birth_year = c.get(Calendar.YEAR) + "";
                        // Calendar months are zero-based, so 1 is added; "%02d" pads the month and
                        // day, so 5 March 2000 becomes "2000", "03" and "05".
                        itemR.birth_month = String.format("%02d", c.get(Calendar.MONTH) + 1);
                        itemR.birth_day = String.format("%02d", c.get(Calendar.DAY_OF_MONTH));

                        birthDay.setText(String.format(mContext.getString(R.string.birthday_format_s), itemR.birth_year, itemR.birth_month, itemR.birth_day));
                    }

                });
                pickerView.show();
            }
        };
    }
}
