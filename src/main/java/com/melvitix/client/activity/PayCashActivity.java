/*
 * Checkout screen that pays an order from one of the user's cards. onCreate parses the JSON "body"
 * extra two ways: into a parameter map for sending, and into a JSONObject for reading PayAmount
 * and TranName. It also starts an asynchronous token fetch, and onStart preselects the first card
 * from Constant.User. Tapping the other-account row builds MyAdapter, and taps on its rows change
 * the selected card number, flag and type. The pay button opens TrsPasswordActivity for a result;
 * onActivityResult then merges the password, token and card fields into params, sends the request
 * named by TranName and, on success, moves to PayCashResultActivity.
 */
package com.melvitix.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.client.R;
import com.melvitix.client.bean.UserBean;
import com.melvitix.client.constant.Constant;
import com.melvitix.client.http.HttpTask;
import com.melvitix.client.http.MyHttpTask;
import com.melvitix.client.http.ResultCallback;
import com.melvitix.client.setting.TransAction;
import com.melvitix.client.util.DestroyActivityUtil;
import com.melvitix.client.util.DeviceUtil;
import com.melvitix.client.util.JSONUtil;
import com.melvitix.client.util.LogUtil;
import com.melvitix.client.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PayCashActivity extends Activity implements View.OnClickListener {

    /**
     * 当前标题栏样式
     */
    public static int Current_TitleBarStyle = -1;
    /**
     * Style codes accepted by initTitleBar. Only TitleBarStyle_Result sets canBack to false. Any
     * value outside 0 to 4 falls to the default case, which sets canBack to true and changes no
     * views.
     */
    public static final int TitleBarStyle_Back = 0;
    public static final int TitleBarStyle_Back_RightText = 1;
    public static final int TitleBarStyle_Result = 2;
    public static final int TitleBarStyle_Image_Image = 3;
    public static final int TitleBarStyle_Back_RightImage = 4;

    /**
     * Raw JSON string from the "body" intent extra; onCreate parses it into both params and
     * jsonObjectBody.
     */
    public String paramsValue;
    /**
     * Request parameters sent on payment. getGson fills it, so each key from body maps to its
     * JsonElement value as parsed, while onActivityResult adds plain strings for the password,
     * token and card fields.
     */
    public HashMap<String, String> params;
    /**
     * Holds TranName from body; onActivityResult rereads TranName from jsonObjectBody rather than
     * using this field.
     */
    public String type;
    public JSONObject jsonObjectBody;
    public ImageView ivLeft;

    public LinearLayout useOtherAccountLin;
    public MyListView listView;
    public TextView surePay;
    public TextView needPayMoney;
    public TextView payAccountName;
    public HttpTask httpTask;
    /**
     * Only initTitleBar changes this: false for TitleBarStyle_Result, true for an unknown style,
     * unchanged for the other styles.
     */
    public boolean canBack = true;
    public Gson gson;
    public LinearLayout llTip;

    // 用户选择的账号
    public String selectedAccountNum;
    // 安全因子
    public String tokenName;
    // 信用卡渠道标志
    public String CardChannelFlag;
    // 卡的类型，判断是那种卡//1.借记卡 2.贷记卡
    public String PayCardType;

    /**
     * 查询用户的账号信息
     */
    public List<UserBean.PayCardListBean> payQueryCardBeans = new ArrayList<>();
    /**
     * Makes the card list behave as single choice. Every tracked row is unchecked and given a
     * white background, then the tapped row is toggled and marked with the checked image. Its
     * account number, card flag and card type become the payment selection. Card type "1" hides
     * llTip and "2" shows it; any other type leaves llTip as it was. This relies on
     * MyAdapter.isSelected having been built by chooseAccount.
     */
    public AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The loop runs over the indexes of isSelected, which has one entry per card, and
            // reads the row view at the same index among the list's current children.
            for (int i = 0; i < MyAdapter.isSelected.size(); i++) {
                MyAdapter.isSelected.put(i, false);
                MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) listView.getChildAt(i).getTag();
                holder.cBox.setChecked(false);
                holder.cBox.setBackgroundResource(R.color.white);
            }

            MyAdapter.ViewHolder clickedHolder = (MyAdapter.ViewHolder) view.getTag();
            clickedHolder.cBox.toggle();
            clickedHolder.cBox.setBackgroundResource(R.mipmap.jifen_checked);
            // Records the tapped position's new state so that getView restores it when the row is
            // bound again.
            MyAdapter.isSelected.put(position, clickedHolder.cBox.isChecked());
            payAccountName.setText(clickedHolder.title.getText().toString());
            selectedAccountNum = clickedHolder.accountNum;
            CardChannelFlag = clickedHolder.cardFlag;
            PayCardType = clickedHolder.cardFlagType;
            if ("1".equals(PayCardType)) {
                llTip.setVisibility(View.GONE);
            } else if ("2".equals(PayCardType)) {
                llTip.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * 选择账号列表
     */
    private void chooseAccount() {
        // A new adapter rebuilds the static MyAdapter.isSelected with every entry false. onClick
        // disables the trigger row on its first tap, so later taps cannot replace the adapter and
        // reset the selection.
        MyAdapter adapter = new MyAdapter(this, payQueryCardBeans);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        // Multiple-choice mode is set, but single choice is enforced by listClickListener, which
        // clears the other boxes itself.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(listClickListener);
    }

    /**
     * 自定义适配器
     */
    public static class MyAdapter extends BaseAdapter {
        public LayoutInflater mInflater;
        /**
         * True until the first getView call, which uses it to preselect entry 0 once per adapter
         * instance.
         */
        public Boolean isShow = true;
        public List<UserBean.PayCardListBean> data;
        /**
         * 用来控制CheckBox的选中状况
         */
        public static Map<Integer, Boolean> isSelected;
        public Context context;
        public String money;
        public HttpTask httpTask;
        public Gson gson;

        public MyAdapter(Context context, List<UserBean.PayCardListBean> data) {
            this.mInflater = LayoutInflater.from(context);
            this.data = data;
            this.context = context;
            init();
        }

        // 初始化isSelected的数据
        private void init() {
            // isSelected is static, so each new adapter replaces the map that PayCashActivity's
            // listener reads. It starts with one false entry per card, keyed 0 to size-1.
            isSelected = new HashMap<>();
            for (int i = 0; i < data.size(); i++) {
                isSelected.put(i, false);
            }
            // The context is cast to Activity, so the adapter has to be constructed from an
            // Activity.
            httpTask = new MyHttpTask((Activity) context);
            gson = new Gson();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are never looked up by item or id; clicks take the card data from the
            // ViewHolder stored as the row's tag.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row brings its ViewHolder back through the tag; otherwise the row is
            // inflated and its views are cached in a new holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.jifen_popupwindow_list_item, null);
                holder.title = convertView.findViewById(R.id.title);
                holder.cBox = convertView.findViewById(R.id.cb);
                //为view设置标签
                convertView.setTag(holder);
            } else {
                //取出holder
                holder = (ViewHolder) convertView.getTag();

            }
            //设置title的显示
            String payCardNo = data.get(position).getPayCardNo();
            // Keeps only the last four digits for the label; for example, payCardNo
            // 1234567890123456 gives 3456.
            String bankCard = payCardNo.substring(payCardNo.length() - 4);
            // Only card types "1" and "2" set the label and the holder's card fields; a row of any
            // other type leaves them untouched.
            if ("1".equals(data.get(position).getPayCardType())) {

                holder.cardFlag = data.get(position).getCardFlag();
                holder.cardFlagType = data.get(position).getPayCardType();
                holder.accountNum = data.get(position).getPayCardNo();
                holder.title.setText("云帆借记卡" + "(" + bankCard + ")");
            } else if ("2".equals(data.get(position).getPayCardType())) {

                holder.cardFlag = data.get(position).getCardFlag();
                holder.cardFlagType = data.get(position).getPayCardType();
                holder.accountNum = data.get(position).getPayCardNo();
                holder.title.setText("云帆贷记卡" + "(" + bankCard + ")");
            }

            // 首次显示时默认选中第一项
            if (isSelected.size() > 0 && isShow) {
                holder.cBox.toggle();
                holder.cBox.setBackgroundResource(R.mipmap.jifen_checked);
                isSelected.put(0, holder.cBox.isChecked());
                isShow = false;
            }
            // Applies the tracked state for this position, which also replaces any checked state
            // left on a recycled CheckBox.
            holder.cBox.setChecked(isSelected.get(position));
            return convertView;
        }


        /**
         * Per-row cache kept as the row view's tag. Besides the views, it carries the card number,
         * card flag and card type that listClickListener copies into the activity.
         */
        public final class ViewHolder {
            public TextView title;
            public CheckBox cBox;
            public String accountNum;
            public String cardFlag;
            public String cardFlagType;

        }
    }

    /**
     * Binds the views and routes clicks on the other-account row and the pay button to onClick; it
     * must run after setContentView.
     */
    private void initView() {
        ivLeft = findViewById(R.id.ivLeft);
        needPayMoney = findViewById(R.id.need_pay_money);
        payAccountName = findViewById(R.id.pay_account_name);
        useOtherAccountLin = findViewById(R.id.use_other_account_lin);
        listView = findViewById(R.id.list_view);
        surePay = findViewById(R.id.sure_pay);
        llTip = findViewById(R.id.ll_tip);
        useOtherAccountLin.setOnClickListener(this);
        surePay.setOnClickListener(this);

    }

    /**
     * On API 26 exactly, a translucent or floating activity skips the orientation request and only
     * logs it, because that release throws when such an activity asks for a fixed orientation.
     * Every other case passes the request through.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            LogUtil.i("activity", "avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Reads the platform's internal Window styleable through reflection, resolves it against this
     * activity's theme, and calls the hidden ActivityInfo.isTranslucentOrFloating on the result.
     * Any exception in the lookup, cast or call is caught and yields false, and
     * setRequestedOrientation then goes ahead.
     */
    private boolean isTranslucentOrFloating() {
        boolean result = false;
        try {
            @SuppressLint("PrivateApi")
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field field = styleableClass.getField("Window");
            int[] styleable = (int[]) field.get(null);
            final TypedArray ta = obtainStyledAttributes(styleable);
            @SuppressLint("PrivateApi")
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, ta);
            // The TypedArray is recycled only after the reflective call has read it.
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_cash);
        // Registers this activity under "PayCashActivity". That name is passed to
        // DestroyActivityUtil.destoryActivity on the back key, on the title back arrow and after a
        // successful payment.
        DestroyActivityUtil.addDestoryActivityToMap(this, "PayCashActivity");

        httpTask = new MyHttpTask(this);
        gson = new Gson();

        // The PayAmount lines below write to views that initView binds, so initView has to run
        // first.
        initView();

        //初始化标题栏
        initTitleBar("收银台", TitleBarStyle_Back);

        // body is read as a JSON object containing TranName and PayAmount. It is parsed twice:
        // into params for sending and into jsonObjectBody for reading values.
        paramsValue = getIntent().getStringExtra("body");
        params = getGson().fromJson(paramsValue, HashMap.class);
        jsonObjectBody = JSONUtil.getJSONObject(paramsValue);
        type = JSONUtil.getString(jsonObjectBody, "TranName");

        String needPayMoneyStr = JSONUtil.getString(jsonObjectBody, "PayAmount");
        needPayMoney.setText(needPayMoneyStr);
        surePay.setText("确认支付¥" + JSONUtil.getString(jsonObjectBody, "PayAmount"));

        // tokenName stays null until this request succeeds; onActivityResult sends whatever
        // tokenName holds at that moment.
        getTransToken();
    }

    /**
     * Builds a Gson whose HashMap adapter copies each top-level key of a JSON object with its
     * JsonElement value unchanged, so numbers and nested objects are not converted to Java types.
     * Each call builds a new instance. Input that is not a JSON object makes getAsJsonObject
     * throw.
     */
    public static Gson getGson() {
        return new GsonBuilder().registerTypeAdapter(HashMap.class, new JsonDeserializer<HashMap>() {
            @Override
            public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT,
                                                       JsonDeserializationContext context) {
                HashMap<String, Object> map = new HashMap<>();
                JsonObject jsonObject = json.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    map.put(entry.getKey(), entry.getValue());
                }
                return map;
            }
        }).create();
    }

    public void getTransToken() {
        // Sends GetTransToken with no parameters. Only the success callback is handled, and it
        // stores the _tokenName value from the response.
        httpTask.sendAync(TransAction.GetTransToken, null, new ResultCallback<JSONObject>() {

            @Override
            public void success(JSONObject object) {
                tokenName = JSONUtil.getString(object, "_tokenName");
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        initStatusBar();

        // onStart runs again whenever the screen comes back to the foreground, for example after
        // the password screen, so the list is emptied before queryCard rebuilds it.
        payQueryCardBeans.clear();

        queryCard();
    }

    private void queryCard() {
        // Copies the user's card list into a new ArrayList and preselects card 0: its number, card
        // flag and label. PayCardType is not set here; only listClickListener assigns it. If the
        // list is null, payQueryCardBeans stays empty after onStart's clear.
        if (Constant.User.getPayCardList() != null) {
            List<UserBean.PayCardListBean> payCardListBeans = Constant.User.getPayCardList();
            payQueryCardBeans = new ArrayList<>(payCardListBeans);
            if (payQueryCardBeans.size() > 0) {
                String payCardNo = payQueryCardBeans.get(0).getPayCardNo();
                String bankCard = payCardNo.substring(payCardNo.length() - 4);

                CardChannelFlag = payQueryCardBeans.get(0).getCardFlag();
                selectedAccountNum = payQueryCardBeans.get(0).getPayCardNo();
                String payCardType = payQueryCardBeans.get(0).getPayCardType();
                // As in MyAdapter, type "1" hides llTip and type "2" shows it.
                if ("1".equals(payCardType)) {
                    payAccountName.setText("云帆借记卡" + "(" + bankCard + ")");
                    llTip.setVisibility(View.GONE);
                } else if ("2".equals(payCardType)) {
                    payAccountName.setText("云帆贷记卡" + "(" + bankCard + ")");
                    llTip.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 状态栏设置
     */
    public void initStatusBar() {
        //沉浸式状态栏效果
        View statusBar = getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.statusBar);

        // From Lollipop on, the status bar is transparent and content is laid out beneath it. The
        // statusBar placeholder view is therefore sized to the status bar height to push content
        // below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (statusBar != null) {
                statusBar.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                params.height = DeviceUtil.getStatusHeight(PayCashActivity.this);
                statusBar.setLayoutParams(params);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the translucent flag produces the same overlap and the placeholder is
            // sized the same way. Below KitKat content is not drawn under the bar, so the
            // placeholder is hidden.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (statusBar != null) {
                statusBar.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                params.height = DeviceUtil.getStatusHeight(PayCashActivity.this);
                statusBar.setLayoutParams(params);
            }
        } else {
            if (statusBar != null) {
                statusBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置标题栏
     */
    public void initTitleBar(String title, int titleBarStyle) {
        //当前标题栏样式
        Current_TitleBarStyle = titleBarStyle;

        // Shows or hides the four title bar slots for the chosen style. Only the Result style
        // hides the left arrow.
        switch (titleBarStyle) {
            case TitleBarStyle_Back:
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;
            case TitleBarStyle_Back_RightText:
                //左边返回键，右边文字按钮
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.VISIBLE);
                break;
            case TitleBarStyle_Result:
                //结果标题栏
                canBack = false;
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.ivRight).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;
            case TitleBarStyle_Image_Image:
                //图片标题栏样式
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.ivRight).setVisibility(View.VISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;
            case TitleBarStyle_Back_RightImage:
                //左边返回键，右边图片按钮栏
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                findViewById(R.id.ivLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLeft).setVisibility(View.INVISIBLE);
                findViewById(R.id.ivRight).setVisibility(View.VISIBLE);
                findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
                break;
            default:
                canBack = true;
                break;
        }

        //双保险，key_back键也加了事件监听 onKeyDown
        findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow does the same as the hardware back key in onKeyDown: it closes
                // this screen by name and opens MainNewActivity with url SDKOrderList.
                DestroyActivityUtil.destoryActivity("PayCashActivity");
                Intent intent = new Intent(PayCashActivity.this, MainNewActivity.class);
                intent.putExtra("url", "SDKOrderList");
                startActivity(intent);
            }
        });
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed. Returning true stops the default finish from also
        // running; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DestroyActivityUtil.destoryActivity("PayCashActivity");
            Intent intent = new Intent(PayCashActivity.this, MainNewActivity.class);
            intent.putExtra("url", "SDKOrderList");
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 输入交易密码
     */
    private void surePayCard() {
        // Request code 200 links this launch to onActivityResult, which only proceeds when the
        // password screen returns result code 111.
        Intent intent = new Intent(PayCashActivity.this, TrsPasswordActivity.class);
        intent.putExtra(Constant.PWD_DIALOG_TYPE, "请输入交易密码");
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, including a cancelled password entry (RESULT_CANCELED
        // is not 111), returns without sending anything.
        if (requestCode == 200 && resultCode == 111) {
            String transPassword = data.getStringExtra("result");
            params.put("TransPwd", transPassword);
        } else {
            return;
        }

        // These keys overwrite any entries with the same names that came from body.
        params.put("_tokenName", tokenName);
        params.put("PayerAcNo", selectedAccountNum);
        params.put("BindCardNo", selectedAccountNum);
        params.put("CardFlag", CardChannelFlag);

        // 账户支付标识
        params.put("AcState", "py");
        params.put("DeductChannel", "J");
        // The request name is the TranName from the original body, so this screen sends whichever
        // transaction launched it.
        String tranName = JSONUtil.getString(jsonObjectBody, "TranName");
        httpTask.sendAync(tranName, params, new ResultCallback<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                // Passes the response JSON and the trimmed card label and amount shown on screen
                // to the result screen, then closes this screen by name.
                Intent intent = new Intent(PayCashActivity.this, PayCashResultActivity.class);
                intent.putExtra("result", json.toString());
                intent.putExtra("card", payAccountName.getText().toString().trim());
                intent.putExtra("payMoney", needPayMoney.getText().toString().trim());
                startActivity(intent);
                DestroyActivityUtil.destoryActivity("PayCashActivity");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The row is disabled before chooseAccount runs, so a second tap cannot rebuild the
        // adapter and reset the selection map.
        if (v.getId() == R.id.use_other_account_lin) {
            useOtherAccountLin.setEnabled(false);
            chooseAccount();
        } else if (v.getId() == R.id.sure_pay) {
            surePayCard();
        }
    }
}
