/*
 * Shows an equalizer screen that drives the music service's Android Equalizer through five
 * vertical bars, a preset spinner and an on/off switch, and draws the stored bar values as a
 * curve. onCreateView finds the views, reads the band level range and center frequencies, restores
 * the stored preset or bar positions and draws the chart. Moving a bar sets that band's level at
 * once, and releasing it saves the bar's 0 to 100 progress under "row_<band>" in shared
 * preferences and animates the chart toward the saved values. Picking a preset applies it to the
 * equalizer, copies the resulting levels back onto the bars and saves them the same way. The
 * checked and isFromSpinner flags tell preset-driven bar changes apart from user drags, so a drag
 * can switch the spinner back to Custom.
 */
package special.app.volumebooster.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import special.app.volumebooster.R;
import special.app.volumebooster.activity.SettingActivity;
import special.app.volumebooster.boosterData.BaseCreative;
import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.equilizer.ChartUtils;
import special.app.volumebooster.equilizer.Line;
import special.app.volumebooster.equilizer.LineChartData;
import special.app.volumebooster.equilizer.LineChartView;
import special.app.volumebooster.equilizer.PointValue;
import special.app.volumebooster.equilizer.ScrollViewCustom;
import special.app.volumebooster.equilizer.SharedPreferencesUtil1;
import special.app.volumebooster.equilizer.Utilities;
import special.app.volumebooster.equilizer.VerticalSeekBar;
import special.app.volumebooster.equilizer.Viewport;
import special.app.volumebooster.service.MusicPlayerService;

public class EqualizerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View fillLineView;
    /**
     * Set by the preset listener after it moves a bar. The next onProgressChanged call consumes
     * it, resets it to false and sets isFromSpinner to true.
     */
    public boolean checked = false;
    private int maxNumberOfLines = 4;
    private int numberOfLines = 1;
    private int numberOfPoints = 12;
    float[][] randomValues = new float[maxNumberOfLines][numberOfPoints];
    private boolean hasLines = true;
    private TextView eqBand50hzGainText;
    private TextView eqBand50hzText;
    private VerticalSeekBar eqBand50hzSeekbar;
    private TextView eqBand130hzGainText;
    private TextView eqBand130hzText;
    private VerticalSeekBar eqBand130hzSeekbar;
    private TextView eqBand320hzGainText;
    private TextView eqBand320hzText;
    private VerticalSeekBar eqBand320hzSeekbar;
    private TextView eqBand800hzGainText;
    private TextView eqBand800hzText;
    private VerticalSeekBar eqBand800hzSeekbar;
    private TextView eqBand2khzGainText;
    private TextView eqBand2khzText;
    private VerticalSeekBar eqBand2khzSeekbar;
    private Equalizer mEqualizer;
    private final static int EQUALIZER_MAX_SEEKBAR = 5;
    /**
     * The three arrays below are indexed by equalizer band number. Slot 0 holds the 50 Hz bar and
     * slot 4 holds the 2 kHz bar, and findViews fills them in that order.
     */
    private TextView[] mControlCustomEqualizer = new TextView[EQUALIZER_MAX_SEEKBAR];
    private TextView[] mControlName = new TextView[EQUALIZER_MAX_SEEKBAR];
    private SeekBar[] mSeekBars = new SeekBar[EQUALIZER_MAX_SEEKBAR];

    private TextView btnPreset;
    private LineChartView chart;
    private LineChartData data;
    private LinearLayout layoutChoosePreset;
    private Spinner spinnerPreset;
    private TextView txv_name_present;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Inflated once and then reused by later onCreateView calls.
     */
    private View view;
    /**
     * When true, onStopTrackingTouch keeps the current spinner selection instead of switching it
     * to Custom.
     */
    public boolean isFromSpinner=false;
    private SharedPreferencesUtil1 sharedPreferencesUtil1;
    private ImageView imgSettings;
    private ImageView imageOnOff;
    private ScrollViewCustom scrollViewCustom;
    /**
     * Band level range reported by getBandLevelRange, in millibels. It maps 0 to 100 bar progress
     * onto equalizer levels and back.
     */
    private int mMinLevel;
    private int mMaxLevel;
    private View viewClickable;
    private LinearLayout equilizer_layout;
    /**
     * Must run before initDataEqualizer, because that method writes into mControlName and
     * mSeekBars and toggles imageOnOff. The fragment itself listens to every bar and to the
     * switch.
     */
    private void findViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        equilizer_layout=(LinearLayout)view.findViewById(R.id.equilizer_layout);
        LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)equilizer_layout.getLayoutParams();
        // The params object is edited in place, so the equalizer panel becomes 1/1.8 of the screen
        // height. For example, 1920 px gives (int)(1920/1.8) = 1066 px.
        param.height=(int)((screenHeight/1.8));
        sharedPreferencesUtil1=new SharedPreferencesUtil1(getActivity());
        fillLineView = view.findViewById(R.id.view_fill_line_chart);
        fillLineView.setVisibility(View.VISIBLE);
        spinnerPreset = (Spinner) view.findViewById(R.id.spinnerPreset);
        imageOnOff = (ImageView) view.findViewById(R.id.image_on_off);
        layoutChoosePreset = (LinearLayout) view.findViewById(R.id.layout_choose_preset);

        btnPreset = (TextView) view.findViewById(R.id.btn_preset);
        chart = (LineChartView) view.findViewById(R.id.line_chart);
        eqBand50hzGainText = (TextView) view.findViewById(R.id.eq_band50hz_gain_text);
        eqBand50hzText = (TextView) view.findViewById(R.id.eq_band50hz_text);
        eqBand50hzSeekbar = (VerticalSeekBar) view.findViewById(R.id.eq_band50hz_seekbar);
        eqBand130hzGainText = (TextView) view.findViewById(R.id.eq_band130hz_gain_text);
        eqBand130hzText = (TextView) view.findViewById(R.id.eq_band130hz_text);
        eqBand130hzSeekbar = (VerticalSeekBar) view.findViewById(R.id.eq_band130hz_seekbar);
        eqBand320hzGainText = (TextView) view.findViewById(R.id.eq_band320hz_gain_text);
        eqBand320hzText = (TextView) view.findViewById(R.id.eq_band320hz_text);
        eqBand320hzSeekbar = (VerticalSeekBar) view.findViewById(R.id.eq_band320hz_seekbar);
        eqBand800hzGainText = (TextView) view.findViewById(R.id.eq_band800hz_gain_text);
        eqBand800hzText = (TextView) view.findViewById(R.id.eq_band800hz_text);
        eqBand800hzSeekbar = (VerticalSeekBar) view.findViewById(R.id.eq_band800hz_seekbar);
        eqBand2khzGainText = (TextView) view.findViewById(R.id.eq_band2khz_gain_text);
        eqBand2khzText = (TextView) view.findViewById(R.id.eq_band2khz_text);
        eqBand2khzSeekbar = (VerticalSeekBar) view.findViewById(R.id.eq_band2khz_seekbar);
        imgSettings = (ImageView) view.findViewById(R.id.imv_settings);
        viewClickable = view.findViewById(R.id.view_clickable);
        txv_name_present = (TextView) view.findViewById(R.id.txv_name_present);
        scrollViewCustom = (ScrollViewCustom) view.findViewById(R.id.scv_fragment_equalizer);
        layoutChoosePreset.setOnClickListener(this);
        imgSettings.setOnClickListener(new SettingsClickListener());
        imageOnOff.setOnClickListener(this);
        eqBand800hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand2khzSeekbar.setOnSeekBarChangeListener(this);
        eqBand320hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand130hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand50hzSeekbar.setOnSeekBarChangeListener(this);
        mSeekBars[0] = eqBand50hzSeekbar;
        mSeekBars[1] = eqBand130hzSeekbar;
        mSeekBars[2] = eqBand320hzSeekbar;
        mSeekBars[3] = eqBand800hzSeekbar;
        mSeekBars[4] = eqBand2khzSeekbar;

        mControlName[0] = eqBand50hzText;
        mControlName[1] = eqBand130hzText;
        mControlName[2] = eqBand320hzText;
        mControlName[3] = eqBand800hzText;
        mControlName[4] = eqBand2khzText;


        mControlCustomEqualizer[0] = eqBand50hzGainText;
        mControlCustomEqualizer[1] = eqBand130hzGainText;
        mControlCustomEqualizer[2] = eqBand320hzGainText;
        mControlCustomEqualizer[3] = eqBand800hzGainText;
        mControlCustomEqualizer[4] = eqBand2khzGainText;
    }

    /**
     * Builds one cubic, unfilled line with x = 0..4, one point per band. Each y is parsed from the
     * stored "row_<x>" progress and defaults to 0. A parse failure is printed and leaves the chart
     * without data.
     */
    private void generateData() {
        try {
            List<Line> lines = new ArrayList<Line>();
            for (int i = 0; i < numberOfLines; ++i) {
                List<PointValue> values = new ArrayList<PointValue>();
                for (int j = 0; j < 5; ++j) {
                    values.add(new PointValue(j,Float.parseFloat(SharedPreferencesUtil1.mSP.getString("row_" + j, "0"))));
                }

                Line line = new Line(values);
                // Picks the line color by line index, so numberOfLines must not exceed
                // ChartUtils.COLORS.length.
                line.setColor(ChartUtils.COLORS[i]);
                line.setCubic(true);
                line.setFilled(false);
                line.setHasLabels(false);
                line.setHasLines(this.hasLines);
                line.setHasPoints(false);
                lines.add(line);
            }

            data = new LineChartData(lines);
            data.setBaseValue(Float.NEGATIVE_INFINITY);
            chart.setLineChartData(data);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                randomValues[i][j] = (float) Math.random() * 100f;
            }
        }
    }

    /**
     * Keeps each point's x and sets its animation target to the currently stored progress for that
     * band. Nothing moves until chart.startDataAnimation is called, as
     * updateDataLineChartFromSpinner does.
     */
    private void prepareDataAnimation() {
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                Log.d("prepareDataAnimation",value+"");

                value.setTarget(value.getX(), Float.parseFloat(SharedPreferencesUtil1.mSP.getString("row_"+(int)value.getX(), "0")));
            }
        }
    }

    private void prepareDataAnimationSeekBarDrag(float x,float y) {
        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                Log.d("prepareDataAnimation",value+"");
                value.setTarget(x, y);
            }
        }
        chart.startDataAnimation();
    }
    /**
     * Stored progress runs from 0 to 100, so the 5 units above and below keep the curve off the
     * chart edges. The x range 0..4 matches the five point indices.
     */
    private void resetViewport() {
        // Fixed viewport: y from -5 to 105, x across the five bands
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = -5;
        v.top = 105;
        v.left = 0;
        v.right = 4;
        // Only holds because onCreateView turns viewport calculation off before calling this
        // method.
        chart.setMaximumViewport(v);
        chart.setCurrentViewportWithAnimation(v);
    }

    public String formatBandLabel(int[] band) {
        return milliHzToString(band[0]);
    }
    /**
     * Any failure here is printed and swallowed, including a missing service instance or
     * equalizer. The fragment is then shown without equalizer data, and the switch and bars
     * change only the stored values.
     */
    public void initDataEqualizer() {
        try {
            mEqualizer = MusicPlayerService.getInstance().getEqualizer();
            short[] bandLevelsRange = mEqualizer.getBandLevelRange();
            mMinLevel = bandLevelsRange[0];
            mMaxLevel = bandLevelsRange[1];
            setupSpinner();
            Log.d("EqualizerFragment11", "mMinLevel :" + mMinLevel + " mMaxLevel : " + mMaxLevel);
            for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                Log.d("EqualizerFragment11", "getCenterFreq :" + mEqualizer.getCenterFreq((short) i));
                // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz. Bands 0 to 4 are
                // read to match the five bars.
                mControlName[i].setText(Utilities.changerTitleNumberHZ(mEqualizer.getCenterFreq((short) i) / 1000));
            }

            // A stored "1" means a preset was last chosen. Restoring the spinner position makes
            // its listener apply that preset again. Otherwise the saved bar positions are copied
            // back onto the bars.
            if (sharedPreferencesUtil1.getIsCustomEqualizer().equals("1")) {
                spinnerPreset.setSelection(Integer.parseInt(sharedPreferencesUtil1.getPositionPresetEqualizer()));
            } else {
                setUpDataToEqualizer();
            }
            // The stored switch state decides both the equalizer's enabled flag and whether the
            // bars accept touches.
            if (sharedPreferencesUtil1.getTurnOnOffEqualizer().equals("1")) {
                mEqualizer.setEnabled(true);
                imageOnOff.setImageResource(R.drawable.ic_switch_on);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(true);
                }
            } else {
                mEqualizer.setEnabled(false);
                imageOnOff.setImageResource(R.drawable.ic_switch_off);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(false);
                }
            }
        }
        catch(Exception e){
           e.printStackTrace();
        }
    }
    /**
     * Works with integer division, so fractions are dropped. For example, 130000 gives "130Hz",
     * 3600000 gives "3kHz", and anything below 1000 gives an empty string.
     */
    public String milliHzToString(int milliHz) {
        if (milliHz < 1000)
            return "";
        if (milliHz < 1000000)
            return (milliHz / 1000) + "Hz";
        return (milliHz / 1000000) + "kHz";
    }

    public EqualizerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(getActivity());
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Only the switch is handled here. It flips the stored "0"/"1" flag, the icon, the equalizer
     * and the bars together. The null checks cover the case where initDataEqualizer failed to
     * obtain an equalizer.
     */
    @Override
    public void onClick(View v) {
        if (v == imageOnOff) {
            if (sharedPreferencesUtil1.getTurnOnOffEqualizer().equals("0")) {
                sharedPreferencesUtil1.setTurnOnOffEqualizer("1");
                imageOnOff.setImageResource(R.drawable.ic_switch_on);
                if (mEqualizer != null) mEqualizer.setEnabled(true);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(true);
                }
            } else {
                imageOnOff.setImageResource(R.drawable.ic_switch_off);
                sharedPreferencesUtil1.setTurnOnOffEqualizer("0");
                if (mEqualizer != null) mEqualizer.setEnabled(false);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any cached view is detached from its previous parent before it is returned again, since
        // a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        }
        // The cached view may still be attached to an old parent
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Order matters: views and arrays first, then equalizer state and bar positions, then the
        // chart data built from the stored rows.
        findViews();
        initDataEqualizer();
        generateValues();
        generateData();

        // Turning off automatic viewport calculation keeps the fixed viewport from resetViewport
        // in place when the data changes.
        chart.setViewportCalculationEnabled(false);
        resetViewport();
        // Menu clicks stay blocked while the view slides in from -800 px. AnimationEndListener
        // allows them again when the animation finishes.
        Constant.canClickMenu=false;
        BaseCreative creative = new BaseCreative();
        creative.addAnimator(ObjectAnimator.ofFloat(view, View.TRANSLATION_X,-800.f, 0));
        creative.startAnimationTogether();
        creative.setDuration(300);
        creative.addListener(new AnimationEndListener());
        Constant.currentPos=1;
        return view;
    }

    class AnimationEndListener implements Animator.AnimatorListener
    {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Re-enables the menu that onCreateView blocked for the duration of the slide-in.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            Constant.canClickMenu=true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Fires for user drags and for programmatic setProgress calls alike. The level is computed in
     * integer arithmetic, multiplying before dividing. For example, with a range of -1500 to 1500
     * and progress 60: -1500 + 3000*60/100 = 300.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(checked)
        {
            isFromSpinner=true;
            checked=false;
        }else{
            isFromSpinner=false;
        }
        final int newLevel = mMinLevel + (mMaxLevel - mMinLevel)
                * progress / 100;
        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            if (seekBar == mSeekBars[i]) {
                // Progress outside 0 to 100 leaves the band level unchanged.
                if (progress > 100 || progress < 0) {
                    return;
                }
                // The bar's slot in mSeekBars is used as the band number.
                if (mEqualizer != null) mEqualizer.setBandLevel((short) i, (short) newLevel);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Runs when the user lifts a finger. Unless a preset set isFromSpinner, the stored state is
     * marked as custom and the spinner is set to Custom. That selection reaches the spinner
     * listener, which only stores position 0. The released bar's progress is then saved and the
     * chart is animated toward it.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            if (seekBar == mSeekBars[i]) {
                if(!isFromSpinner)
                {
                    sharedPreferencesUtil1.setIsCustomEqualizer("0");
                    spinnerPreset.setSelection(0);
                }
                setPrivateRowEqualizerToShare(i,mSeekBars[i].getProgress());
            }
        }
            updateDataLineChartFromSpinner();

    }

    /**
     * commit() writes synchronously. The chart and setUpDataToEqualizer read the value back
     * through SharedPreferencesUtil1.mSP.
     */
    public void  setPrivateRowEqualizerToShare(int row, int value) {
        SharedPreferencesUtil1.mEditor.putString("row_" + row, value + "");
        SharedPreferencesUtil1.mEditor.commit();
    }


    /**
     * Moving each bar to its stored progress also re-enters onProgressChanged, which pushes the
     * matching level into the equalizer.
     */
    public void setUpDataToEqualizer() {

        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            Log.d("setUpDataToEqualizer1 " + (i), SharedPreferencesUtil1.mSP.getString("row_" + i, "0"));
            mSeekBars[i].setProgress(Integer.parseInt(SharedPreferencesUtil1.mSP.getString("row_" + i, "0")));
        }
        // "Custom", so that no preset is applied over the restored rows.
        spinnerPreset.setSelection(0);

    }


    /**
     * Position 0 is "Custom", and equalizer preset n sits at position n + 1, which the item
     * listener relies on. The spinner is sized to a third of the screen width and a fifteenth of
     * its height. For example, 1080 x 1920 gives 360 x 128 px.
     */
    public void setupSpinner() {

        ArrayList<String> presets = new ArrayList<>();
        presets.add("Custom");
        Log.d("arraylist",presets.get(0));
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            presets.add(mEqualizer.getPresetName(i));
        }


        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels / 3, heightPixels / 15);
        params.gravity = Gravity.CENTER;
        spinnerPreset.setLayoutParams(params);
        ArrayAdapter<String> presetAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_equalizer, presets) ;
        presetAdapter.setDropDownViewResource(R.layout.spinner_show);
        spinnerPreset.setAdapter(presetAdapter);
        spinnerPreset.setOnItemSelectedListener(new SpinnerItemSelectedListener());
    }


    /**
     * Called after every stored row change, so the curve animates from its current shape to the
     * saved values.
     */
    public void updateDataLineChartFromSpinner() {
        prepareDataAnimation();
        chart.startDataAnimation();
    }

    class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                sharedPreferencesUtil1.setPositionPresetEqualizer(position+"");
                if (position > 0) {
                    isFromSpinner=true;
                    // Subtracting 1 undoes the shift that the leading "Custom" entry adds to the
                    // preset positions.
                    mEqualizer.usePreset((short) (position - 1));
                    for (short i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                        // Converts the preset's band level back to progress with the inverse
                        // formula. For example, a level of 300 in a range of -1500 to 1500 gives
                        // (1800*100)/3000 = 60. The setProgress call re-enters onProgressChanged,
                        // which writes the level back to the band.
                        mSeekBars[i].setProgress(
                                ((mEqualizer.getBandLevel(i) - mMinLevel) * 100) / (mMaxLevel - mMinLevel));
                        // Set after each bar is moved, so the next bar's onProgressChanged sees it
                        // and marks the change as coming from the preset.
                        checked = true;
                        sharedPreferencesUtil1.setIsCustomEqualizer("1");
                        Log.e("test","is : "+isFromSpinner);
                        // Each band's progress is saved and the chart animated inside the loop, so
                        // the stored rows and the curve follow the preset band by band.
                        setPrivateRowEqualizerToShare(i,mSeekBars[i].getProgress());
                        updateDataLineChartFromSpinner();
                    }
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (UnsupportedOperationException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
