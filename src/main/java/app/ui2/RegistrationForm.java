/*
 * Builds a registration form inside a given container, one inflated wrapped input box per field.
 * Each accepted value is written straight into the shared User singleton as the user types or
 * picks. The constructor adds name, email, phone, country and state in that order, and the public
 * add methods append further fields below them in whatever order the caller invokes them. Every
 * field follows one pattern: inflate, label, add to the container, tie focus to the wrapper's
 * highlight, attach a listener, then pre-fill from User when it already holds a valid value. The
 * country listener shows or hides the state field, so it depends on that field having been built.
 */
package app.ui2;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.SpeechUtils;
import app.course.Product;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenvotro.nicev.RoundButton;
import com.zenvotro.nicev.WrappedInputBox;
import com.iafsawii.qualera.R;
import com.qualera.db.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the creation of the registration form.
 */

public class RegistrationForm {
    /**
     * Every field is appended to this container, and it is also passed when inflating, so each
     * field's layout params resolve against it.
     */
    ViewGroup container;
    boolean showOptional;
    Context context;
    /**
     * Wrapper of the state field. addStateField assigns it, and the country spinner's listener
     * shows or hides it.
     */
    View stateBox;


    public RegistrationForm(ViewGroup parent, boolean showOptional) {
        container = parent;
        context = parent.getContext();
        this.showOptional = showOptional;

        // Fields appear on screen in call order. stateBox is only set by addStateField, so the
        // country listener needs that call to have happened before the listener runs.
        addNameField();
        addEmailField();
        addPhoneField();
        addCountryField();
        addStateField();
    }

    private void addCountryField() {
        // Country and state both use the spinner layout, whose spinner has the id spinner_answers.
        final WrappedInputBox wrapper = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.dialog_set_pin, container, false);
        wrapper.setText("Country");
        wrapper.setFocusColor(context.getColor(R.color.colorAccent));
        container.addView(wrapper);
        // set this
        final Spinner spinner = wrapper.findViewById(R.id.spinner_answers);
        // Spinner focus drives the wrapper's focus highlight, the same way as for the text fields.
        bindFocus(wrapper, spinner);
        ArrayAdapter adapter = ViewFactory.createAdapter(context, AppConfig.countryNames);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // Every selection overwrites User.country with the chosen entry's text. The state
                // box is shown only when that text equals NIGERIA, ignoring case.
                User.getInstance().country = spinner.getSelectedItem().toString();
                if (User.getInstance().country.equalsIgnoreCase("NIGERIA")) {
                    stateBox.setVisibility(View.VISIBLE);
                } else {
                    stateBox.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });
        // The adapter is set before any selection because setSelection indexes into its items.
        spinner.setAdapter(adapter);
        // The default selection is the NIGERIA entry; a stored country applied below overrides it.
        spinner.setSelection(adapter.getPosition("NIGERIA".toUpperCase()));

        ImageView imageView = wrapper.findViewById(R.id.image_left);
        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_world));

        // Pre-filling comes last, so a country saved earlier wins over the default.
        if (User.getInstance().hasCountry()) {
            spinner.setSelection(adapter.getPosition(User.getInstance().country));
        }

    }

    private void addEmailField() {
        final WrappedInputBox wrapper = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.dialog_setup, container, false);
        wrapper.setText("Email Address");
        wrapper.setFocusColor(context.getColor(R.color.colorAccent));
        container.addView(wrapper);
        final EditText editText = wrapper.findViewById(R.id.input_field);
        // The email input type gives the keyboard an email layout; validity is still checked in
        // the watcher.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        bindFocus(wrapper, editText);
        ImageView imageView = wrapper.findViewById(R.id.image_left);
        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_mail));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text is stored only when it is valid; an invalid entry leaves the last
                // accepted email in User unchanged.
                String email = editText.getText().toString().trim();
                if (CommonUtils.isValidEmail(email)) {
                    User.getInstance().email = email;
                    wrapper.setInputError(false);
                } else {
                    // The error mark shows only for non-empty invalid text, so a cleared field is
                    // not flagged.
                    wrapper.setInputError(email.length() > 0);
                }
            }
        });
        // setText runs after the watcher is attached, so the pre-filled value goes through the
        // same validation and store path as typed text.
        if (User.getInstance().hasValidEmail()) {
            editText.setText(User.getInstance().email);
        }
    }

    private void addNameField() {
        final WrappedInputBox wrapper = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.dialog_setup, container, false);
        wrapper.setText("Name");
        wrapper.setFocusColor(context.getColor(R.color.colorAccent));
        // The wrapper is attached before its listeners are set up, so the field is visible even if
        // setup stops part-way.
        container.addView(wrapper);
        final EditText wrapperInputField = wrapper.findViewById(R.id.input_field);
        bindFocus(wrapper, wrapperInputField);
        wrapperInputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = wrapperInputField.getText().toString().trim();
                // A name is accepted only if isWordString passes and it has at least two
                // characters after trimming. For example, " Al " becomes "Al" and is stored, while
                // "A" is rejected and flagged.
                if (CommonUtils.isWordString(name) && name.length() >= 2) {
                    User.getInstance().name = name;
                    wrapper.setInputError(false);
                } else {
                    // Empty text clears the error and any other invalid text shows it; in both
                    // cases User.name keeps its previous value.
                    wrapper.setInputError(name.length() > 0);
                }
            }
        });
        if (User.getInstance().hasValidName()) {
            wrapperInputField.setText(User.getInstance().name);
        }
    }

    /**
     * Mirrors the given view's focus onto the wrapper, so the box highlights in the focus colour
     * set on it.
     */
    private void bindFocus(final WrappedInputBox wrapper, View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                wrapper.setFocused(hasFocus);
            }
        });
    }

    private void addPhoneField() {
        final WrappedInputBox wrapper = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.dialog_setup, container, false);
        // Labelled optional: empty text raises no error and stores nothing.
        wrapper.setText("Phone Number (Optional)");
        wrapper.setFocusColor(context.getColor(R.color.colorAccent));
        container.addView(wrapper);
        final EditText editText = wrapper.findViewById(R.id.input_field);
        // Sets a phone keypad only; the number's format is checked by isPhoneNumber in the
        // watcher.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        bindFocus(wrapper, editText);
        ImageView imageView = wrapper.findViewById(R.id.image_left);
        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_phone));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = editText.getText().toString().trim();
                // Only text that isPhoneNumber accepts reaches User.phone.
                if (CommonUtils.isPhoneNumber(phone)) {
                    User.getInstance().phone = phone;
                    wrapper.setInputError(false);
                } else {
                    wrapper.setInputError(phone.length() > 0);
                }
            }
        });
        if (User.getInstance().hasValidPhone()) {
            editText.setText(User.getInstance().phone);
        }
    }

    private void addStateField() {
        final WrappedInputBox wrapper = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.dialog_set_pin, container, false);
        wrapper.setText("State");
        wrapper.setFocusColor(context.getColor(R.color.colorAccent));
        container.addView(wrapper);
        // set this
        final Spinner spinner = wrapper.findViewById(R.id.spinner_answers);
        bindFocus(wrapper, spinner);
        // The leading comma adds an empty first entry, so the list opens on a blank state: a
        // resource of "A,B" becomes ",A,B" and yields ["", "A", "B"].
        ArrayAdapter adapter = ViewFactory.createAdapter(context, ("," + context.getString(R.string.states)).split(","));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // Stores the selected entry's text, including the blank first entry when that one
                // is picked.
                User.getInstance().state = spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });
        spinner.setAdapter(adapter);
        ImageView imageView = wrapper.findViewById(R.id.image_left);
        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_location));

        // Kept so the country listener can show or hide this whole box.
        stateBox = wrapper;
        // A saved state re-selects its entry; otherwise the blank first entry stays selected.
        if (User.getInstance().hasState()) {
            spinner.setSelection(adapter.getPosition(User.getInstance().state));
        }
    }

    /**
     * Opens a dialog with one checkbox per topic of the product's first content, pre-ticked from
     * the user's current subjects. On Set, the ticked topics are joined with commas and written to
     * both the given TextView and User.subjectCombo.
     */
    private void showSubjectPicker(final TextView tv) {
        final List contents = Product.getInstance().getFirstContent().getTopics();
        List subjects = User.getInstance().subjectList();
        // checked mirrors the boxes by index and is what Set reads. Each box's tag holds its
        // index, so its listener can update the matching slot.
        final boolean[] checked = new boolean[contents.size()];
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("Subject Combination");
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_scroll_dialog, null);
        int checks = 0;
        final CheckBox selbtn = (CheckBox) layout.findViewById(R.id.btn_select_all);
        ViewGroup linLay = (LinearLayout) layout.findViewById(R.id.layout_scroll);
        final CheckBox[] boxes = new CheckBox[contents.size()];
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        for (int i = 0; i < contents.size(); i++) {
            // contains compares each topic with the entries of the user's subject list, so a topic
            // is pre-ticked only when an equal entry is there.
            boolean isChecked = subjects.contains(contents.get(i));
            checked[i] = isChecked;
            CheckBox button = new CheckBox(context);
            button.setText((CharSequence) contents.get(i));
            button.setChecked(isChecked);
            button.setTag(i);
            button.setLayoutParams(lp);
            button.setTextSize(16);
            linLay.addView(button);
            boxes[i] = button;
            if (isChecked) {
                checks++;
            }
            button.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int id = (Integer) compoundButton.getTag();
                    checked[id] = b;
                }
            });
        }
        // Select-all starts ticked only when every topic is already ticked; with no topics, 0
        // equals 0, so it also starts ticked. It is set before its listener is attached, so this
        // does not change any box.
        selbtn.setChecked(checks == contents.size());
        selbtn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking or unticking select-all forces every slot and box to match. Each box
                // whose state changes also fires its own listener, which writes the same value.
                for (int i = 0; i < contents.size(); i++) {
                    checked[i] = b;
                    boxes[i].setChecked(b);
                }
            }
        });
        builder.setView(layout);

        // Cancel has no listener, so the dialog just closes and the ticks are discarded without
        // touching User.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                List subjects = new ArrayList();
                // Topics are collected in list order, not tick order: ticking C then A out of [A,
                // B, C] collects [A, C].
                for (int i = 0; i < contents.size(); i++) {
                    if (checked[i]) {
                        subjects.add((String)contents.get(i));
                    }
                }
                String combo = SpeechUtils.joinList(subjects, ",");
                tv.setText(combo);
                User.getInstance().subjectCombo = combo;
            }
        });
        builder.show();
    }

    /**
     * Adds a registration-number field with no validation: every edit stores the trimmed text in
     * User.regNo, including empty text.
     */
    public void addJambField() {
        final WrappedInputBox wrapper = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.dialog_setup, container, false);
        wrapper.setText("JAMB Reg No");
        wrapper.setFocusColor(context.getColor(R.color.colorAccent));
        container.addView(wrapper);
        final EditText editText = wrapper.findViewById(R.id.input_field);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        bindFocus(wrapper, editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String regNo = editText.getText().toString().trim();
                User.getInstance().regNo = regNo;
            }
        });
        ImageView imageView = wrapper.findViewById(R.id.image_left);
        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_book));

        // Pre-filling fires the watcher, which stores the same trimmed value again.
        if (User.getInstance().hasValidRegNo()) {
            editText.setText(User.getInstance().regNo);
        }
    }

    /**
     * Adds an optional school field. The text is upper-cased and trimmed before storing, so "my
     * school " is saved as "MY SCHOOL".
     */
    public void addSchoolField() {
        final WrappedInputBox wrapper = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.dialog_setup, container, false);
        container.addView(wrapper);
        wrapper.setText("Your School Name (Optional)");
        wrapper.setFocusColor(context.getColor(R.color.colorAccent));
        EditText editText = wrapper.findViewById(R.id.input_field);
        bindFocus(wrapper, editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String school = editText.getText().toString().toUpperCase().trim();
                User.getInstance().school = school;
            }
        });
        // Pre-filling re-fires the watcher, which stores the upper-case form of the saved value.
        if (User.getInstance().hasValidSchool()) {
            editText.setText(User.getInstance().school);
        }
    }

    /**
     * Adds a field that shows User.subjectCombo. Its text changes only through the picker opened
     * by the round button, which updates it on Set.
     */
    public void addSubjectField() {

        final WrappedInputBox wrapper = (WrappedInputBox) LayoutInflater.from(context).inflate(R.layout.dialog_subjects, container, false);
        wrapper.setText("Subject Combination (Optional)");
        wrapper.setFocusColor(context.getColor(R.color.colorAccent));
        container.addView(wrapper);
        final TextView comboText = wrapper.findViewById(R.id.edit_subjects);
        comboText.setText(User.getInstance().subjectCombo);

        RoundButton button = wrapper.findViewById(R.id.image_picker);
        button.setFillColor(context.getColor(R.color.colorAccentLight));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubjectPicker(comboText);
            }
        });
        wrapper.setAddFeedback(false);
    }
}
