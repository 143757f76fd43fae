/*
 * Shows a settings panel whose five numeric fields each set one flight parameter. When the
 * keyboard action key is pressed, the value is clamped into that field's range and passed with a
 * field index to the OnChangeListener. The layout is inflated in the constructor, but views and
 * listeners are bound only in onCreate, so no field exists until the dialog is first created. All
 * five fields share one editor-action listener and one text watcher, both writing the shared
 * editNum field, and the listener tells fields apart by comparing view references. A radio group
 * switches between a parameter panel and a map panel.
 */
package com.zenmeno.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fh.util.Dbug;
import com.zenmeno.rxdrone.R;

public class SettingDialog extends Dialog {
    private int value;
    /**
     * Last number read from a field, written both by the text watcher on each edit and by the
     * editor-action listener; it is only meaningful right after one of them runs.
     */
    private int editNum;
    private ImageView exit;
    private Activity m_context;
    private EditText edit_height;
    private EditText edit_speed;
    private EditText edit_time;
    private EditText edit_radius;
    private EditText edit_return;
    private RelativeLayout relative_param;
    private RelativeLayout relative_map;
    private LayoutInflater inflater;
    private String ti = "";
    private LinearLayout layout_b;
    private TextView title;
    private DeleteDialog.DeleteDialogListener m_listener;
    private RadioGroup radiogroup_setting;
    private RadioGroup group_weixing;
    private RadioGroup group_jiuzheng;
    private boolean state = false;

    /**
     * Receives each clamped value; when null, clamping still rewrites the field but nothing is
     * reported.
     */
    private OnChangeListener onChangeListener;

    public SettingDialog(Activity m_context, OnChangeListener onChangeListener) {
        super(m_context, R.style.Dialog);

        setTitle("");
        this.m_context = m_context;
        inflater = (LayoutInflater) this.m_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent so the dialog window supplies the layout params; the views
        // inside are looked up later in initViews.
        View view = inflater.inflate(R.layout.dialog_setting, null, false);

        this.onChangeListener = onChangeListener;

        setContentView(view);
    }

    /**
     * Binds views and wires listeners; it is called from onCreate, so the view fields stay null
     * until the dialog is first created.
     */
    private void initViews() {
        relative_param = (RelativeLayout) findViewById(R.id.relative_param);
        relative_map = (RelativeLayout) findViewById(R.id.relative_map);
        exit = (ImageView) findViewById(R.id.exit);
        edit_height = (EditText) findViewById(R.id.editText_height);
        edit_speed = (EditText) findViewById(R.id.editText_speed);
        edit_time = (EditText) findViewById(R.id.editText_time);
        edit_radius = (EditText) findViewById(R.id.editText_radius);
        edit_return = (EditText) findViewById(R.id.editText_return);
        radiogroup_setting = (RadioGroup) findViewById(R.id.radiogroup_setting);
        group_weixing = (RadioGroup) findViewById(R.id.group_weixing);
        group_jiuzheng = (RadioGroup) findViewById(R.id.group_jiuzheng);

        // Every field gets the same two listener instances; which parameter changes is decided
        // later by comparing the view against these fields.
        edit_height.setOnEditorActionListener(onEditorActionListener);
        edit_height.addTextChangedListener(textWatcher);

        edit_speed.setOnEditorActionListener(onEditorActionListener);
        edit_speed.addTextChangedListener(textWatcher);

        edit_time.setOnEditorActionListener(onEditorActionListener);
        edit_time.addTextChangedListener(textWatcher);

        edit_radius.setOnEditorActionListener(onEditorActionListener);
        edit_radius.addTextChangedListener(textWatcher);

        edit_return.setOnEditorActionListener(onEditorActionListener);
        edit_return.addTextChangedListener(textWatcher);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Checking set_param shows the parameter panel and hides the map panel, and set_map does
        // the reverse; any other id leaves both as they are.
        radiogroup_setting
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        if (i == R.id.set_param) {
                            relative_param.setVisibility(View.VISIBLE);
                            relative_map.setVisibility(View.GONE);
                        } else if (i == R.id.set_map) {
                            relative_param.setVisibility(View.GONE);
                            relative_map.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Only the four action ids listed are handled; any other action id skips the switch and the
     * method just returns false.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {

            switch (i) {
                case EditorInfo.IME_ACTION_GO:
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_SEARCH:

                    String text = view.getText().toString();
                    // An empty field reads as 0, which the clamps below then raise to that field's
                    // minimum; for example, an empty height becomes 5.
                    editNum = text.length() > 0 ? Integer.valueOf(text) : 0;

                    Dbug.i("SettingDialog",
                            "IME_ACTION_DONE - " + editNum);

                    // Worked case: typing 70 in height gives editNum 70, which is above 50, so the
                    // field is rewritten to 50 and the listener gets (50, 0).
                    if (view == edit_height) {
                        if (editNum > 50) {
                            // setText fires the text watcher, which reparses the new text into
                            // editNum before the next line assigns the same value.
                            view.setText("50");
                            editNum = 50;
                        } else if (editNum < 5) {
                            view.setText("5");
                            editNum = 5;
                        }
                        if (onChangeListener != null) {
                            onChangeListener.onChangeParam(editNum, 0);
                        }
                    } else if (view == edit_speed) {
                        // Speed is kept between 1 and 6.
                        if (editNum > 6) {
                            view.setText("6");
                            editNum = 6;
                        } else if (editNum < 1) {
                            view.setText("1");
                            editNum = 1;
                        }
                        if (onChangeListener != null) {
                            onChangeListener.onChangeParam(editNum, 1);
                        }
                    } else if (view == edit_time) {
                        // Time is kept between 0 and 60; an empty field yields 0 and is sent as 0.
                        if (editNum > 60) {
                            view.setText("60");
                            editNum = 60;
                        } else if (editNum < 0) {
                            view.setText("0");
                            editNum = 0;
                        }
                        if (onChangeListener != null) {
                            onChangeListener.onChangeParam(editNum, 2);
                        }
                    } else if (view == edit_radius) {
                        // Radius is kept between 1 and 150.
                        if (editNum > 150) {
                            view.setText("150");
                            editNum = 150;
                        } else if (editNum < 1) {
                            view.setText("1");
                            editNum = 1;
                        }
                        if (onChangeListener != null) {
                            onChangeListener.onChangeParam(editNum, 3);
                        }
                    } else if (view == edit_return) {
                        // Return is kept between 10 and 30; for example, 5 is raised to 10.
                        if (editNum > 30) {
                            view.setText("30");
                            editNum = 30;
                        } else if (editNum < 10) {
                            view.setText("10");
                            editNum = 10;
                        }
                        if (onChangeListener != null) {
                            onChangeListener.onChangeParam(editNum, 4);
                        }
                    }

            }

            // Returning false leaves the action unconsumed, so the default handling for it still
            // runs.
            return false;
        }
    };

    /**
     * Only afterTextChanged does work: it reparses non-empty text into editNum on each change,
     * without clamping or notifying the listener. An empty field leaves editNum at its previous
     * value.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                editNum = Integer.valueOf(editable.toString());
                Dbug.i("SettingDialog",
                        "afterTextChanged - " + editNum);
            }
        }
    };

    /**
     * Only binds views; the content view was already set in the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * A String overload of Dialog.setTitle that only stores the text in ti; the window title is
     * not changed here.
     */
    public void setTitle(String ti) {
        this.ti = ti;
    }

    public void dismiss() {
        super.dismiss();

    }

    /**
     * which identifies the field: 0 height, 1 speed, 2 time, 3 radius, 4 return; value has already
     * been clamped to that field's range.
     */
    public interface OnChangeListener {
        void onChangeParam(int value, int which);
    }
}
