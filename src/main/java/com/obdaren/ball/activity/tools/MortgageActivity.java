/*
 * Runs a mortgage calculator screen. It reads loan amounts (entered in units of ten thousand),
 * annual rate percentages and a term from a seek bar, then builds a month-by-month schedule with
 * one row for the commercial loan and one for the fund loan. Every input path funnels into
 * refreshResult: amount text changes, the seek bar, the loan-type and repayment-method radios, and
 * the rate pickers. refreshResult rebuilds the schedule and the summary and hides any shown detail
 * list. The detail list is built only on request, off the main thread, from the stored schedule.
 * Each displayed rate is a base rate times a multiplier held in its text view's tag.
 */
package com.obdaren.ball.activity.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.activity.BaseTitleActivity;
import com.obdaren.ball.dataclass.bean.NameValue;
import com.obdaren.ball.dataclass.bean.PickerItem;
import com.obdaren.ball.dataclass.bean.PickerValue;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.OptionPicker;
import unnamed.StatisticsHelper;
import com.jakewharton.rxbinding2.widget.RxTextView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.DensityUtils;
import unnamed.BaseRecyclerAdapter;
import unnamed.ItemViewHolder;
import unnamed.ScreenUtils;
import unnamed.DefaultSubscriber;

public class MortgageActivity extends BaseTitleActivity {

    @BindView(R.id.sbLoadYear)
    SeekBar sbLoadYear;
    @BindView(R.id.llCommLoadAmount)
    LinearLayout llCommLoadAmount;
    @BindView(R.id.etCommLoadAmount)
    EditText etCommLoadAmount;
    @BindView(R.id.tvCommLoadInterestRate)
    TextView tvCommLoadInterestRate;
    @BindView(R.id.llCommLoadInterestRate)
    LinearLayout llCommLoadInterestRate;
    @BindView(R.id.llFundLoadAmount)
    LinearLayout llFundLoadAmount;
    @BindView(R.id.etFundLoadAmount)
    EditText etFundLoadAmount;
    @BindView(R.id.tvFundLoadInterestRate)
    TextView tvFundLoadInterestRate;
    @BindView(R.id.llFundLoadInterestRate)
    LinearLayout llFundLoadInterestRate;
    @BindView(R.id.tvLoadYear)
    TextView tvLoadYear;
    @BindView(R.id.tvMonthPay)
    TextView tvMonthPay;
    @BindView(R.id.tvMonthDecrease)
    TextView tvMonthDecrease;
    @BindView(R.id.tvInterestPay)
    TextView tvInterestPay;
    @BindView(R.id.tvAllPay)
    TextView tvAllPay;
    @BindView(R.id.tvCheckDetail)
    TextView tvCheckDetail;
    @BindView(R.id.rvPayDetail)
    RecyclerView recyclerView;

    /**
     * Backed by monthItems, so refilling that list and notifying is the only way the detail rows
     * change.
     */
    private BaseRecyclerAdapter adapter;

    /**
     * Base annual percentages before any picker multiplier. updateRateDisplay resets them from the
     * term, and updateRateText scales them into the displayed text.
     */
    private float commRate = 4.9f;
    private float fundRate = 3.25f;

    /**
     * Code elsewhere tests only the sign (<= 0 shows commercial, >= 0 shows fund), so the value
     * must stay one of -1, 0 or 1.
     */
    private int loanType = -1;//-1--商业 ；0--组合 ；1--公积金 ；
    /**
     * buildSchedule fills only "ACPI" or "AC" schedules; any other string leaves every entry at
     * zero.
     */
    private String rateType = "ACPI";//ACPI AC

    @BindView(R.id.rbCommercial)
    RadioButton rbCommercial;
    @BindView(R.id.rbCompose)
    RadioButton rbCompose;
    @BindView(R.id.rbFund)
    RadioButton rbFund;
    @BindView(R.id.rbACPlusInterest)
    RadioButton rbACPlusInterest;
    @BindView(R.id.rbAverageCapital)
    RadioButton rbAverageCapital;

    @BindView(R.id.llGotoTop)
    LinearLayout llGotoTop;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    private OptionPicker commRatePicker;
    private OptionPicker fundRatePicker;
    @BindView(R.id.llPayDetail)
    LinearLayout llPayDetail;

    /**
     * Row 0 is the commercial loan and row 1 the fund loan, with one column per month. It is
     * replaced on the main thread by refreshResult and read on an io thread by buildDetailList.
     */
    private MonthItem[][] schedule;
    /**
     * Sum of both rows' payments. buildDetailList uses it as the starting balance for its
     * remaining-amount column.
     */
    private double totalRepayment;
    /**
     * Adapter list, mutated only in the main-thread onNext after a detail build.
     */
    private ArrayList<MonthItem> monthItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage);
        StatisticsHelper.trackEventType("ALL_Activity", "房贷计算器");

        // Must run after setContentView so the bound views exist.
        initViews();
    }

    private void initViews() {
        setTitleText("房贷计算器");

        showBanner();
        loadBanner("");

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter = createAdapter(activity, monthItems));

        // Shows zeroed totals until the first calculation replaces them.
        showSummary(0, 0, 0, 0);

        //利率
        commRatePicker = createCommRatePicker();
        // Both pickers must be created before updateRateDisplay because they set the tags to "1";
        // without a String tag, updateRateText returns before writing the rate.
        fundRatePicker = createFundRatePicker();
        // With loanType -1, only the commercial rate is refreshed here. updateRateText then
        // triggers the first refreshResult.
        updateRateDisplay(10, loanType);//默认10年

        //年限
        sbLoadYear.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is zero-based, so progress 0 means a 1-year (12-month) term. The new
                // term can change the base rate band before the result is recomputed.
                updateRateDisplay(progress + 1, loanType);
                refreshResult();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //金额输入
        bindAmountWatcher(etCommLoadAmount);
        // Each watcher recomputes on every text change, including the programmatic setText calls
        // made by the clear buttons and switchLoanType.
        bindAmountWatcher(etFundLoadAmount);

        // Scroll position drives whether the back-to-top control is shown.
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> toggleGotoTop(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    //================================================================================
    // 显示或隐藏 top
    //================================================================================
    private void toggleGotoTop(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The control appears once the content is scrolled at least one full screen height and
        // hides again above that.
        llGotoTop.setVisibility(scrollY >= ScreenUtils.getScreenHeight() ? View.VISIBLE : View.GONE);
    }

    //================================================================================
    // 点击事件
    //================================================================================
    @OnClick({R.id.ivClearComLoan, R.id.ivClearFundLoan, R.id.rbCommercial,
            R.id.rbCompose, R.id.rbFund, R.id.rbACPlusInterest, R.id.rbAverageCapital,
            R.id.tvCheckDetail, R.id.llCommLoadInterestRate, R.id.llFundLoadInterestRate, R.id.llGotoTop})
    public void onClick(View view) {
        // The clear cases only empty the field; the amount watcher then triggers the
        // recalculation.
        switch (view.getId()) {
            case R.id.ivClearComLoan:
                etCommLoadAmount.setText("");
                break;
            case R.id.ivClearFundLoan:
                etFundLoadAmount.setText("");
                break;
            case R.id.rbCommercial:
                // Tapping the selected type again keeps the amounts as they are.
                if (loanType == -1) break;
                loanType = -1;
                switchLoanType(loanType);
                break;
            case R.id.rbCompose:
                if (loanType == 0) break;
                loanType = 0;
                switchLoanType(loanType);
                break;
            case R.id.rbFund:
                if (loanType == 1) break;
                loanType = 1;
                switchLoanType(loanType);
                break;
            // Changing the repayment method keeps both amounts and rates and only rebuilds the
            // schedule with the other formula.
            case R.id.rbACPlusInterest:
                rateType = "ACPI";
                refreshResult();
                break;
            case R.id.rbAverageCapital:
                rateType = "AC";
                refreshResult();
                break;

            case R.id.llCommLoadInterestRate:
                editCommRate();
                break;
            case R.id.llFundLoadInterestRate:
                editFundRate();
                break;

            case R.id.llGotoTop:
                nestedScrollView.smoothScrollTo(0, 0);
                break;

            case R.id.tvCheckDetail:
                // Temporary label while the list is built; showDetail restores the normal text
                // once it is ready.
                tvCheckDetail.setText("数据刷新中...");
                // build the detail list off the main thread, then show it
                addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> buildDetailList(emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DefaultSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                // buildDetailList always emits an ArrayList of MonthItem, which
                                // makes this cast hold.
                                refreshAdapter((ArrayList<MonthItem>) o);
                            }

                            // Runs on the main thread because of observeOn, so the adapter's list
                            // is never changed from the io thread.
                            public void refreshAdapter(ArrayList<MonthItem> items) {
                                monthItems.clear();
                                monthItems.addAll(items);
                                adapter.notifyDataSetChanged();
                                // Posting queues the visibility switch for a later pass of the
                                // main-thread message queue instead of running it inside this
                                // callback.
                                tvCheckDetail.post(() -> showDetail());
                            }

                            // Hides the button after showing the list; refreshResult shows the
                            // button again and hides the list after any later input change.
                            private void showDetail() {
                                tvCheckDetail.setText("刷新还款详情");
                                tvCheckDetail.setVisibility(View.GONE);
                                llPayDetail.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }));

                break;
        }
    }

    /**
     * For each month, adds the commercial and fund entries into one row and tracks cumulative
     * payments. The remaining amount is totalRepayment minus what has been paid so far. It expects
     * a schedule built by refreshResult, with both rows of equal length.
     */
    private void buildDetailList(ObservableEmitter emitter) {
        // Reads one schedule and builds a new list here; the adapter's list is refilled on the
        // main thread.
        MonthItem[][] schedule = this.schedule;
        ArrayList<MonthItem> items = new ArrayList<>();

        // Holds cumulative payments despite its name. For example, 12 payments of 10,000 with a
        // total of 120,000 give remaining amounts of 110,000, 100,000 and so on down to 0.
        double remainLoan = 0;
        for (int i = 0; i < schedule[0].length; i++) {
            MonthItem monthItem = new MonthItem();
            monthItem.payment = schedule[0][i].payment + schedule[1][i].payment;
            remainLoan += monthItem.payment;

            monthItem.principal = schedule[0][i].principal + schedule[1][i].principal;
            monthItem.interest = schedule[0][i].interest + schedule[1][i].interest;
            // Goes to zero only at the last month, because totalRepayment is the sum of the same
            // payments added up here.
            monthItem.remainLoan = totalRepayment - remainLoan;

            items.add(monthItem);
        }

        emitter.onNext(items);
    }

    //================================================================================
    // 输入事件监听
    //================================================================================
    private void bindAmountWatcher(EditText editText) {
        // RxTextView emits the current text as soon as it is subscribed, so binding itself also
        // runs refreshResult once.
        addDisposable(RxTextView.textChanges(editText)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onAmountChanged((CharSequence) o);
                    }

                    public void onAmountChanged(CharSequence charSequence) {
                        // The emitted text is ignored; refreshResult rereads both fields so the
                        // two amounts always combine.
                        refreshResult();
                    }
                }));
    }

    //================================================================================
    // 计算
    //================================================================================
    private void refreshResult() {
        //1.输入信息
        // 商业贷款总额
        double commLoanAmount = CommonUtils.parseDouble(etCommLoadAmount.getText().toString()) * 10000;
        // 公积金贷款总额
        double fundLoanAmount = CommonUtils.parseDouble(etFundLoadAmount.getText().toString()) * 10000;
        // 商业贷款月利率
        double commLoanMonthRate = CommonUtils.parseDouble(tvCommLoadInterestRate.getText().toString()) / 1200;
        // 公积金贷款月利率
        double fundLoanMonthRate = CommonUtils.parseDouble(tvFundLoadInterestRate.getText().toString()) / 1200;
        // 贷款总年限 (月数)
        int loanTotalMonthS = (sbLoadYear.getProgress() + 1) * 12;

        // Entering 100 means 1,000,000 yuan, and a rate text of 4.9 becomes 4.9/1200, about
        // 0.004083 per month. Progress p gives (p+1)*12 months, at least 12, so the second-month
        // index read for the decrease below always exists.
        schedule = buildSchedule(rateType, commLoanAmount, commLoanMonthRate, fundLoanAmount, fundLoanMonthRate, loanTotalMonthS);

        //第一月月供
        double firstPay = schedule[0][0].payment + schedule[1][0].payment;
        //还款递减
        double paymentDiffer = "ACPI".equals(rateType) ? 0 : (schedule[0][0].payment + schedule[1][0].payment - schedule[0][1].payment - schedule[1][1].payment);
        //利息总额
        double allPayInterest = sumInterest(schedule[0]) + sumInterest(schedule[1]);
        //还款总额
        totalRepayment = sumRepayment(schedule[0]) + sumRepayment(schedule[1]);

        // The decrease is the first month minus the second month, over both loans. For
        // equal-principal it is constant each month; for equal-payment it is forced to 0, which
        // hides that field.
        showSummary(firstPay, paymentDiffer, allPayInterest, totalRepayment);

        // The detail button is offered only when some amount is positive.
        CommonUtils.setVisible(tvCheckDetail, commLoanAmount > 0 || fundLoanAmount > 0);
        // Any shown detail list is hidden because it belongs to the previous schedule.
        llPayDetail.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Commercial base rate by term: more than 5 years gives 4.9, 2 to 5 years gives 4.75, and 1
     * year gives 4.35. Fund: more than 5 years gives 3.25, otherwise 2.75. Only the rates for the
     * visible loan types are reset.
     */
    private void updateRateDisplay(int loanTotalYears, int loanType) {
        if (loanType <= 0) {//-1-商业 0-组合
            if (loanTotalYears > 5) {//5年以上
                commRate = 4.9f;
            } else if (loanTotalYears > 1) {
                commRate = 4.75f;
            } else {
                commRate = 4.35f;
            }
            // Reapplies the picker multiplier stored in the tag and recomputes the result.
            updateRateText(tvCommLoadInterestRate, commRate);
        }
        if (loanType >= 0) {//0-组合 1-公积金
            if (loanTotalYears > 5) {//5年以上
                fundRate = 3.25f;
            } else {
                fundRate = 2.75f;
            }
            updateRateText(tvFundLoadInterestRate, fundRate);
        }

        //年限
        SpanUtils.with(tvLoadYear)
                .append("贷款年限(年)：")
                .append(String.valueOf(loanTotalYears)).setForegroundColor(CommonUtils.getColor(R.color.orange_light))
                .create();
    }

    //================================================================================
    // 结果
    //================================================================================
    private void showSummary(double monthPay, double monthDecrease, double interestPay, double allPay) {
        // "%,#.2f" adds grouping separators and two decimals in the default locale; for example,
        // 1234567.891 shows as 1,234,567.89.
        SpanUtils.with(tvMonthPay)
                .append("每月月供参考(元)").setFontSize(DensityUtils.sp2px(12.0f))
                .append("\n\n")
                .setFontSize(12)
                .append(String.format("%,#.2f", monthPay)).setFontSize(DensityUtils.sp2px(26.0f)).setBold()
                .setForegroundColor(CommonUtils.getColor(R.color.color_3))
                .create();
        SpanUtils.with(tvMonthDecrease)
                .append("每月递减(元)").setFontSize(DensityUtils.sp2px(12.0f))
                .append("\n\n")
                .setFontSize(12)
                .append(String.format("%,#.2f", monthDecrease)).setFontSize(DensityUtils.sp2px(26.0f)).setBold()
                .setForegroundColor(CommonUtils.getColor(R.color.color_3))
                .create();
        // Not shown for equal-payment mode or empty amounts, where the decrease is 0.
        CommonUtils.setVisible(tvMonthDecrease, monthDecrease > 0);

        SpanUtils.with(tvInterestPay)
                .append("支付利息(元)").setFontSize(DensityUtils.sp2px(12.0f))
                .append("\n\n")
                .setFontSize(12)
                .append(String.format("%,#.2f", interestPay)).setFontSize(DensityUtils.sp2px(18.0f)).setBold()
                .setForegroundColor(CommonUtils.getColor(R.color.color_3))
                .create();
        SpanUtils.with(tvAllPay)
                .append("还款总额(元)").setFontSize(DensityUtils.sp2px(12.0f))
                .append("\n\n")
                .setFontSize(12)
                .append(String.format("%,#.2f", allPay)).setFontSize(DensityUtils.sp2px(18.0f)).setBold()
                .setForegroundColor(CommonUtils.getColor(R.color.color_3))
                .create();
    }

    //================================================================================
    // 切换贷款模式
    //================================================================================
    private void switchLoanType(int newLoanType) {
        // Commercial rows show for combined and commercial (type <= 0); fund rows show for
        // combined and fund (type >= 0).
        CommonUtils.setVisible(llCommLoadAmount, newLoanType <= 0); //-1-商业 0-组合
        CommonUtils.setVisible(llCommLoadInterestRate, newLoanType <= 0);//-1-商业 0-组合

        CommonUtils.setVisible(llFundLoadAmount, newLoanType >= 0);//0-组合 1-公积金
        CommonUtils.setVisible(llFundLoadInterestRate, newLoanType >= 0);//0-组合 1-公积金

        // Moving to fund-only carries the commercial amount into the fund field, and moving to
        // commercial-only does the reverse. Switching into combined clears both fields.
        if (loanType > 0) {
            etFundLoadAmount.setText(etCommLoadAmount.getText());
            etCommLoadAmount.setText("");
        } else if (loanType < 0) {
            etCommLoadAmount.setText(etFundLoadAmount.getText());
            etFundLoadAmount.setText("");
        } else {
            etCommLoadAmount.setText("");
            etFundLoadAmount.setText("");
        }
        // Refreshes the base rate for the newly visible loan type, because year changes made while
        // it was hidden did not update it.
        updateRateDisplay(sbLoadYear.getProgress() + 1, loanType);

        refreshResult();
    }

    //================================================================================
    // 商业贷利率
    //================================================================================
    private OptionPicker createCommRatePicker() {
        // Tag "1" is the starting multiplier that updateRateText reads; the text starts at the
        // base rate.
        tvCommLoadInterestRate.setText(String.valueOf(commRate));
        tvCommLoadInterestRate.setTag("1");

        // Each value is the multiplier applied to the base rate, from 0.7 up to 1.4 times.
        ArrayList<NameValue> items = new ArrayList<>();
        items.add(new NameValue("7折利率", "0.7"));
        items.add(new NameValue("8折利率", "0.8"));
        items.add(new NameValue("8.3折利率", "0.83"));
        items.add(new NameValue("8.5折利率", "0.85"));
        items.add(new NameValue("8.8折利率", "0.88"));
        items.add(new NameValue("9折利率", "0.9"));
        items.add(new NameValue("9.5折利率", "0.95"));
        items.add(new NameValue("基准利率", "1"));
        items.add(new NameValue("1.05倍利率", "1.05"));
        items.add(new NameValue("1.1倍利率", "1.1"));
        items.add(new NameValue("1.2倍利率", "1.2"));
        items.add(new NameValue("1.3倍利率", "1.3"));
        items.add(new NameValue("1.4倍利率", "1.4"));

        // Only the first selected column is used by the selection callback.
        return new OptionPicker.Builder(activity)
                .setValues(new PickerValue(items), "bottom", ((multiplier, second, third) -> onCommRateSelected(multiplier, second, third)))
                .setSelected(new PickerItem(new NameValue(tvCommLoadInterestRate.getText().toString(), "1")))
                .build();
    }

    private void editCommRate() {
        CommonUtils.showDialog(commRatePicker);
    }

    /**
     * The multiplier is kept in the tag so later term changes apply it again. The text is
     * recomputed from the base commRate, so choosing 0.9 and then 1.1 gives 1.1 times the base,
     * not 0.99 times.
     */
    private void onCommRateSelected(NameValue multiplier, NameValue second, NameValue third) {
        tvCommLoadInterestRate.setTag(multiplier.value);

        updateRateText(tvCommLoadInterestRate, commRate);
    }

    //================================================================================
    // 公积金利率
    //================================================================================
    private OptionPicker createFundRatePicker() {//公积金利率
        // Same setup as the commercial picker: base text with multiplier tag "1".
        tvFundLoadInterestRate.setText(String.valueOf(fundRate));
        tvFundLoadInterestRate.setTag("1");

        ArrayList<NameValue> items = new ArrayList<>();
        items.add(new NameValue("基准利率", "1"));
        items.add(new NameValue("1.1倍利率", "1.1"));
        items.add(new NameValue("1.2倍利率", "1.2"));

        return new OptionPicker.Builder(activity)
                .setValues(new PickerValue(items), "bottom", ((multiplier, second, third) -> onFundRateSelected(multiplier, second, third)))
                .setSelected(new PickerItem(new NameValue(tvFundLoadInterestRate.getText().toString(), "1")))
                .build();
    }

    private void editFundRate() {
        CommonUtils.showDialog(fundRatePicker);
    }

    /**
     * Like the commercial case, each choice scales the base fundRate, not the currently shown
     * rate.
     */
    private void onFundRateSelected(NameValue multiplier, NameValue second, NameValue third) {
        tvFundLoadInterestRate.setTag(multiplier.value);

        updateRateText(tvFundLoadInterestRate, fundRate);
    }

    //================================================================================
    // 显示利率
    //================================================================================
    private void updateRateText(TextView view, float rate) {
        // Skips writing while the tag is missing, as happens before the pickers have set it.
        if (!(view.getTag() instanceof String)) {
            return;
        }
        // Truncates to three decimals rather than rounding. For example, base 4.75 times 0.83 is
        // about 3.9425, which is shown as 3.942; refreshResult then parses this text as the rate
        // it uses.
        view.setText(String.valueOf((int) (rate * CommonUtils.parseFloat(view.getTag().toString()) * 1000) / 1000.0f));

        // A rate change recomputes at once, even though refreshResult also reads the text just
        // set.
        refreshResult();
    }

    //================================================================================
    // 列表适配器
    //================================================================================
    public BaseRecyclerAdapter createAdapter(BaseActivity activity, List<MonthItem> items) {
        // Rows are grouped by year from their position, assuming the list starts at month one.
        return new BaseRecyclerAdapter<MonthItem>(activity, items, R.layout.item_mortgage) {
            @Override
            public void convert(ItemViewHolder holder, int type, int position, MonthItem item) {
                final View theMonth = holder.findView(R.id.tvTheMonth);
                // Position 13 shows year 2, month 2. Only positions 0, 12, 24 and so on show the
                // year heading.
                final int month = position % 12;
                CommonUtils.setVisible(theMonth, month == 0);

                holder.setText(R.id.tvTheMonth, "第 " + (position / 12 + 1) + " 年");
                holder.setText(R.id.tvMorMonth, (month + 1) + "月");
                holder.setText(R.id.tvMorMonthPay, String.format("%,#.2f", item.payment));
                holder.setText(R.id.tvMorPrincipal, String.format("%,#.2f", item.principal));
                holder.setText(R.id.tvMorInterest, String.format("%,#.2f", item.interest));
                holder.setText(R.id.tvMorLeftLoan, String.format("%,#.2f", item.remainLoan));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used both for per-loan schedule entries and for the combined rows in the detail list. In
     * both, payment equals principal plus interest.
     */
    public class MonthItem {
        public double payment;// 月供
        public double principal;// 本金
        public double interest;// 利息
        public double remainLoan;// 剩余还款
    }

    /**
     * @param rateType          等额本息ACPI 等额本金AC
     * @param commLoanAmount    商贷总额(元)
     * @param commLoanMonthRate 商贷月利率
     * @param fundLoanAmount    公积金总额(元)
     * @param fundLoanMonthRate 公积金月利率
     * @param loanTotalMonthS   月数
     */
    public MonthItem[][] buildSchedule(String rateType, double commLoanAmount, double commLoanMonthRate, double fundLoanAmount, double fundLoanMonthRate, int loanTotalMonthS) {
        // In equal-payment mode, each month pays P·r·(1+r)^n/((1+r)^n−1), and month i's principal
        // is P·r·(1+r)^i/((1+r)^n−1), so the principal grows by a factor (1+r) each month.
        // First-month interest works out to P·r, for example 1,000,000 × 0.004 = 4,000.
        // Equal-principal mode is computed in its own branch below.
        MonthItem[][] schedule = new MonthItem[2][loanTotalMonthS];
        for (int i = 0; i < loanTotalMonthS; i++) {
            // Every entry is created up front, so sums and reads see zeros rather than nulls for
            // an empty loan or an unknown method.
            schedule[0][i] = new MonthItem();
            schedule[1][i] = new MonthItem();
        }
        //====商贷
        if ("ACPI".equals(rateType)) {
            //ACPI 等额本息
            for (int i = 0; i < loanTotalMonthS; i++) {
                //月供
                schedule[0][i].payment = Math.pow(1 + commLoanMonthRate, loanTotalMonthS) * commLoanMonthRate * commLoanAmount
                        / (Math.pow(1 + commLoanMonthRate, loanTotalMonthS) - 1);
                //本金
                schedule[0][i].principal = Math.pow(1 + commLoanMonthRate, i) * commLoanMonthRate * commLoanAmount
                        / (Math.pow(1 + commLoanMonthRate, loanTotalMonthS) - 1);

                //利息
                schedule[0][i].interest = schedule[0][i].payment - schedule[0][i].principal;
                schedule[0][i].remainLoan = commLoanAmount - schedule[0][i].payment * (i + 1);

                //月供
                schedule[1][i].payment = Math.pow(1 + fundLoanMonthRate, loanTotalMonthS) * fundLoanMonthRate * fundLoanAmount
                        / (Math.pow(1 + fundLoanMonthRate, loanTotalMonthS) - 1);
                //本金
                schedule[1][i].principal = Math.pow(1 + fundLoanMonthRate, i) * fundLoanMonthRate * fundLoanAmount
                        / (Math.pow(1 + fundLoanMonthRate, loanTotalMonthS) - 1);

                //利息
                schedule[1][i].interest = schedule[1][i].payment - schedule[1][i].principal;
                schedule[1][i].remainLoan = fundLoanAmount - schedule[1][i].payment * (i + 1);
            }

        } else if ("AC".equals(rateType)) {
            //AC 等额本金
            double commLeftLoan = commLoanAmount;
            // Running balances start at the full amounts, and each month's interest is charged on
            // the balance before that month's principal is removed.
            double fundLeftLoan = fundLoanAmount;
            // With 120,000 over 12 months at 0.004, the principal is 10,000 each month, and the
            // interest is 480 and then 440. The payments are 10,480 and then 10,440, so each drops
            // by principal times rate, here 40.
            for (int i = 0; i < loanTotalMonthS; i++) {
                //本金
                schedule[0][i].principal = commLoanAmount / loanTotalMonthS;

                //利息
                schedule[0][i].interest = commLeftLoan * commLoanMonthRate;
                // Payment is derived after the principal and interest, the reverse of the
                // equal-payment branch.
                schedule[0][i].payment = schedule[0][i].principal + schedule[0][i].interest;

                //剩余还款
                schedule[0][i].remainLoan = commLeftLoan -= schedule[0][i].principal;

                //本金
                schedule[1][i].principal = fundLoanAmount / loanTotalMonthS;

                //利息
                schedule[1][i].interest = fundLeftLoan * fundLoanMonthRate;
                // Same equal-principal step for the fund row, using its own balance and rate.
                schedule[1][i].payment = schedule[1][i].principal + schedule[1][i].interest;

                //剩余还款
                schedule[1][i].remainLoan = fundLeftLoan -= schedule[1][i].principal;

            }
        }
        // Both rows always have the full month count, whichever loan type is selected; an unused
        // loan just has zero entries.
        return schedule;
    }

    /**
     * Interest over one row; refreshResult adds both rows for the shown total.
     */
    private double sumInterest(MonthItem[] monthItems) {
        double interests = 0;
        for (MonthItem item : monthItems) {
            interests += item.interest;
        }
        return interests;
    }

    /**
     * Payments over one row. In equal-payment mode this is the fixed payment times the number of
     * months.
     */
    private double sumRepayment(MonthItem[] monthItems) {
        double payments = 0;
        for (MonthItem item : monthItems) {
            payments += item.payment;
        }
        return payments;
    }

}
