/*
 * Customer service screen that lists frequently asked questions; tapping one stacks a detail
 * fragment in the fl container. showQuestions is a public static helper that works with any
 * context and container: it requests the question list, rebuilds the given LinearLayout with one
 * inflated row per entry and reports the tapped entry's map to the callback. MAP_LIST_TYPE is the
 * Gson type for a JSON array of string maps, and the login screen reuses it.
 */
package com.raldeto.maiysdk.ui.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.ui.fragment.MLServiceQuestieDetailsFagment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系客服：常见问题列表，点击条目打开详情
 */
public class MLServiceActivity extends BasesActivity implements View.OnClickListener {
    /** 服务器返回的对象数组按 Map 读取（常见问题、活动、充值记录、群成员等列表共用） */
    public static final Type MAP_LIST_TYPE = new TypeToken<List<Map<String, String>>>() {
    }.getType();

    private ImageView img_back;
    private TextView tv_title;
    private LinearLayout ll_question;
    private FrameLayout fl;
    /**
     * Open detail fragments, newest last; fl stays visible while this list is non-empty.
     */
    private List<Fragment> mListFragment = new ArrayList<>();

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_service"));
    }

    @Override
    protected void initView() {
        img_back = findViewById(ResourceUtil.getId(this, "img_back"));
        tv_title = findViewById(ResourceUtil.getId(this, "tv_title"));
        ll_question = findViewById(ResourceUtil.getId(this, "ll_question"));
        fl = findViewById(ResourceUtil.getId(this, "fl"));
        tv_title.setText("联系客服");
        img_back.setOnClickListener(this);

        showQuestions(this, ll_question, new OnCallBackListener() {
            @Override
            public void callBack(Object data) {
                // The cast holds because showQuestions passes only the row's Map entry.
                Map<String, String> item = (Map<String, String>) data;
                // Opens the detail with the entry's id and title as a new layer over the list.
                addFragment(new MLServiceQuestieDetailsFagment(2, item.get("id"), item.get("title")));
            }
        });
    }

    /**
     * 向服务器取常见问题，每条一行放进 ll；点击一行时回调该条 {id, title, kind}
     */
    public static void showQuestions(final Context context, final LinearLayout ll, final OnCallBackListener cb) {
        DataRequestUtil.getInstance(context).request("getFrequentlyQuestList", new HashMap<String, String>(), MAP_LIST_TYPE, false,
                new DataRequestUtil.RequestCallBack<List<Map<String, String>>>() {
                    @Override
                    public void onSuccess(List<Map<String, String>> data, String msg) {
                        // Clears old rows first, so calling showQuestions again replaces the list
                        // instead of duplicating it.
                        ll.removeAllViews();
                        // Each row's listener captures its own entry, so tapping the third row
                        // reports the third map.
                        for (final Map<String, String> item : data) {
                            // Inflates with attachToRoot false, so the row gets ll's layout params
                            // but is added explicitly below.
                            View row = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ml_item_text_row"), ll, false);
                            ((TextView) row.findViewById(ResourceUtil.getId(context, "tv_text"))).setText(item.get("title"));
                            row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cb.callBack(item);
                                }
                            });
                            ll.addView(row);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // An error only shows a toast; existing rows are left in place.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void addFragment(Fragment fragment) {
        fl.setVisibility(View.VISIBLE);
        // add, not replace, keeps earlier details beneath the new one.
        getFragmentManager().beginTransaction().add(fl.getId(), fragment).commit();
        mListFragment.add(fragment);
    }

    /**
     * 关闭最上面的问题详情
     */
    public void removeLastFragment() {
        // Pops the newest detail; at least one must be open, since index -1 on an empty list
        // throws.
        getFragmentManager().beginTransaction().remove(mListFragment.remove(mListFragment.size() - 1)).commit();
        if (mListFragment.isEmpty()) {
            // Hidden only once the last detail is removed.
            fl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (img_back.getId() == v.getId()) {
            // Back closes the whole activity, even while detail fragments are open.
            finish();
        }
    }
}
