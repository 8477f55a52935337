/*
 * Shows a searchable list of phone-number groups read from a bundled SQLite database, and lets the
 * user dial an entry. After the storage permission is granted, initViews attaches an adapter over
 * groups. onResume, once the permission is held and no database is open, loads on an IO thread: it
 * copies the raw database into the app files folder if absent, opens it, and fills allGroups from
 * classlist and the per-group tables table1, table2 and so on. Each change of the search box, and
 * the end of loading, rebuilds groups from allGroups through filterNumbers and refreshes the
 * adapter.
 */
package com.obdaren.ball.activity.tools;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.application.App;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlertDialogHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.BaseRecyclerAdapter;
import unnamed.DefaultSubscriber;
import unnamed.EmptyChecker;
import unnamed.FileUtils;
import unnamed.ItemViewHolder;
import unnamed.JsonUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import unnamed.PermissionRequester;
import unnamed.PermissionHelper;
import io.reactivex.schedulers.Schedulers;
import unnamed.StatisticsHelper;
import unnamed.SystemUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;

public class CommonNumActivity extends BaseActivity {

    @BindView(R.id.tvTitleApps)
    public TextView tvTitleApps;
    @BindView(R.id.rvCommonNum)
    RecyclerView rvCommonNum;
    /**
     * Bound to groups. It is null until initViews runs after the permission is granted, which is
     * why filterNumbers checks it.
     */
    private BaseRecyclerAdapter adapter;
    /**
     * Opened on the IO thread in loadDatabaseAsync. A non-null value stops onResume from loading
     * again, and onDestroy closes it.
     */
    public SQLiteDatabase database = null;
    /**
     * Every group as read from the database, each a map with imageResId, groupName and numberList.
     * loadGroups fills it and filtering never changes it.
     */
    private List<Map<String, Object>> allGroups = new ArrayList<>();
    /**
     * The list the adapter shows. filterNumbers clears and refills this same list object, so the
     * adapter keeps a valid reference.
     */
    private List<Map<String, Object>> groups = new ArrayList<>();
    @BindView(R.id.etSearch)
    EditText etSearch;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_num);
        ButterKnife.bind(this);

        StatisticsHelper.trackEventType("ALL_Activity", "常用号码查询");

        // The permission answer arrives asynchronously. A refusal closes the screen, and only a
        // grant builds the views.
        PermissionRequester requester = new PermissionRequester(this);
        requester.withPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
        ).subscribe(new DefaultSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean granted) {
                if (!granted) {
                    finish();
                    return;
                }
                initViews();
            }
        });

        // RxTextView emits the current text once on subscribe and then on every change. So
        // filterNumbers runs at once on an empty allGroups, then again on each edit. The
        // subscription is registered through addDisposable.
        addDisposable(
                RxTextView.textChanges(etSearch).subscribeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new DefaultSubscriber<CharSequence>() {
                                    @Override
                                    public void onNext(CharSequence text) {
                                        onSearchChanged(text);
                                    }

                                    private void onSearchChanged(CharSequence text) {
                                        filterNumbers(text.toString());
                                    }
                                }
                        )
        );

    }

    private void initViews() {
        tvTitleApps.setText("常用号码查询");
        rvCommonNum.setLayoutManager(new LinearLayoutManager(activity));

        // The adapter wraps the shared groups list, so content that filterNumbers adds later
        // appears after notifyDataSetChanged.
        rvCommonNum.setAdapter(adapter = createGroupAdapter(activity, groups));

        showBanner();
        loadDefaultBanner();
    }


    @OnClick(R.id.tvTitleApps)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs again whenever the screen comes back to the front, so the load can start
        // here once the permission has been granted. The null check prevents opening the database
        // a second time.
        if (database == null && PermissionHelper.hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {

            loadDatabaseAsync();
        }
    }

    private void loadDatabaseAsync() {
        // The progress indicator is dismissed in handleLoaded, on the main thread.
        showProgress();

        addDisposable(
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> observableEmitter) {

                        // The database lives in the app's private files folder. The raw copy is
                        // written there only when the file is missing, so later runs reuse the
                        // existing file.
                        File fileDatabasePath = new File(App.getInstance().getFilesDir().getPath(), "commonnum.db");

                        if (!fileDatabasePath.exists()) {
                            FileUtils.copyRawFile(R.raw.commonnum, fileDatabasePath.getPath());
                        }

                        // Opening and loadGroups both run on the IO scheduler. allGroups is
                        // therefore filled off the main thread, and the main thread reads it only
                        // after onNext.
                        database = SQLiteDatabase.openOrCreateDatabase(fileDatabasePath, null);

                        loadGroups();

                        // A single item marks that loading finished; handleLoaded does not use its
                        // value.
                        observableEmitter.onNext("");
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DefaultSubscriber<String>() {
                            @Override
                            public void onNext(String s) {
                                handleLoaded(s);
                            }

                            private void handleLoaded(String s) {
                                dismissProgress();

                                // Filtering again with the current search text moves the freshly
                                // loaded allGroups into groups and refreshes the list.
                                filterNumbers(etSearch.getText().toString());
                            }
                        })
        );
    }

    /**
     * Reads the rows of classlist in order and pairs the nth row with table n, so the number
     * tables must follow the class rows starting from 1. Example: the third class row reads its
     * numbers from table3 and gets imageResId 2131165443 + 3 - 1 = 2131165445.
     */
    private void loadGroups() {
        Cursor cursor = database.query("classlist", null, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            int tableNo = 0;
            do {
                Map<String, Object> groupInfo = new HashMap<String, Object>();
                ++tableNo;

                // flag drawables have consecutive resource ids, the first one is 2131165443
                int imageResId = 2131165443 + tableNo - 1;

                // Stored as text; the adapter reads it back with JsonUtils.getInt.
                groupInfo.put("imageResId", String.valueOf(imageResId));

                groupInfo.put("groupName", cursor.getString(cursor.getColumnIndex("name")));

                List<Map<String, String>> numberList = new ArrayList<>();

                // A group whose table has no rows still gets an empty numberList, and
                // filterNumbers then leaves it out.
                Cursor numberCursor = database.query("table" + tableNo, null, null, null, null, null, null);
                if (numberCursor != null && numberCursor.moveToFirst()) {
                    do {
                        Map<String, String> item = new HashMap<String, String>();

                        item.put("childName", numberCursor.getString(numberCursor.getColumnIndex("name")));
                        item.put("childNum", numberCursor.getString(numberCursor.getColumnIndex("number")));

                        numberList.add(item);
                    } while (numberCursor.moveToNext());
                }
                if (numberCursor != null) numberCursor.close();

                groupInfo.put("numberList", numberList);

                allGroups.add(groupInfo);

            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
    }

    /**
     * 初始化组适配器
     */
    public BaseRecyclerAdapter createGroupAdapter(final Activity activity, List<Map<String, Object>> groups) {
        // Each group row shows its icon and name, and nests its own RecyclerView of numbers. The
        // nested adapter is rebuilt every time the row is bound.
        return new BaseRecyclerAdapter<Map<String, Object>>(activity, groups, R.layout.common_num_group) {
            @Override
            public void convert(final ItemViewHolder itemViewHolder, int type, final int index, final Map<String, Object> item) {
                itemViewHolder.setImageResource(R.id.ivFlag, JsonUtils.getInt(item, "imageResId"));
                itemViewHolder.setText(R.id.tvGroup, JsonUtils.getString(item, "groupName"));

                final RecyclerView rvItemNum = itemViewHolder.findView(R.id.rvItemNum);
                // The show flag set by filterNumbers decides the starting state: expanded while a
                // search key is entered, collapsed otherwise.
                rvItemNum.setVisibility(JsonUtils.getBoolean(item, "show") ? View.VISIBLE : View.GONE);

                // A tap flips only this row's view and leaves the show flag in the map unchanged,
                // so rebinding the row resets it to the flag.
                itemViewHolder.setOnClickListener(R.id.llGroup, v -> toggleChildList(rvItemNum, itemViewHolder, v));


                // 子项目列表
                rvItemNum.setLayoutManager(new LinearLayoutManager(CommonNumActivity.this.activity));
                // Child rows come from the group's numberList, which filterNumbers has already
                // narrowed to matching names.
                rvItemNum.setAdapter(
                        new BaseRecyclerAdapter<Map<String, Object>>(activity, JsonUtils.getList(item, "numberList"), R.layout.comon_num_child) {
                            @Override
                            public void convert(ItemViewHolder itemViewHolder, int type, int index, final Map<String, Object> childItem) {
                                final String childNum = JsonUtils.getString(childItem, "childNum");

                                itemViewHolder.setText(R.id.tvChildName, JsonUtils.getString(childItem, "childName"));
                                itemViewHolder.setText(R.id.tvChildNum, childNum);
                                itemViewHolder.itemView.setOnClickListener(view -> showDialPrompt(activity, childItem, childNum, view));
                            }

                            // The positive button dials through callNumber; the cancel button is
                            // given no listener of its own.
                            private void showDialPrompt(Activity activity, Map<String, Object> childItem, String childNum, View view) {
                                new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                                        .setTitle(JsonUtils.getString(childItem, "childName"))
                                        .setMessage(childNum)
                                        .setPositiveButton("拨打", (v, btn) -> callNumber(childNum, v, btn))
                                        .setNegativeButton(R.string.cancel, (View.OnClickListener) null)
                                        .create()
                                        .show();
                            }

                            // Nothing is dialed for an empty or null number.
                            private void callNumber(String childNum, View v, String btn) {
                                if (!TextUtils.isEmpty(childNum)) {
                                    SystemUtils.callPhone(CommonNumActivity.this, childNum);
                                }
                            }
                        }
                );
            }

            /**
             * 展开/隐藏子列表
             */
            private void toggleChildList(RecyclerView rvItemNum, ItemViewHolder itemViewHolder, View v) {
                // Toggling follows the view's current visibility, so it starts from whatever the
                // show flag set at bind time.
                if (rvItemNum.getVisibility() == View.GONE) {
                    rvItemNum.setVisibility(View.VISIBLE);
                    itemViewHolder.setImageResource(R.id.ivArrow, R.drawable.ic_arrow_down);
                } else {
                    rvItemNum.setVisibility(View.GONE);
                    itemViewHolder.setImageResource(R.id.ivArrow, R.drawable.ic_arrow_up);
                }
            }
        };
    }

    /**
     * 根据输入的关键字过滤数据
     */
    private void filterNumbers(String key) {
        // Rebuilds groups from scratch on each call. Example: with key "po", a group whose
        // children are named Police and Fire keeps only Police and is shown expanded. With an
        // empty key, every group that has numbers is kept, collapsed.
        groups.clear();

        for (int i = 0; i < allGroups.size(); ++i) {
            // The group map and its child list are copied before filtering, so allGroups keeps
            // every number for the next search.
            Map<String, Object> group = new HashMap<>(allGroups.get(i));//每个组的信息

            List<Map<String, String>> childList = new ArrayList<>(JsonUtils.getList(group, "numberList"));//组内子项目列表

            // Walks backwards so that remove(k) does not shift the indexes still to be visited.
            for (int k = childList.size() - 1; k >= 0; --k) {
                Map<String, String> child = childList.get(k);//每个子项目

                // Matching is a case-insensitive substring test on the name only; the number
                // itself is not searched.
                String childName = JsonUtils.getString(child, "childName");
                //删除不满足搜索内容的项目
                if (EmptyChecker.isNotEmpty(key) && !childName.toLowerCase().contains(key.toLowerCase())) {
                    childList.remove(k);
                }
            }

            //包含至少一项时才显示组
            if (EmptyChecker.isNotEmpty(childList)) {
                // Searching expands every group that still has a match, and clearing the key
                // collapses them again.
                group.put("show", EmptyChecker.isNotEmpty(key));
                group.put("numberList", childList);

                groups.add(group);
            }
        }

        // The first text arrives before the storage permission is answered, when there is no
        // adapter yet; initViews builds it on groups later.
        if (adapter != null) adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        // Still null when no load has opened it, for example after the permission was refused.
        if (database != null) {
            database.close();
        }

        super.onDestroy();
    }

}
