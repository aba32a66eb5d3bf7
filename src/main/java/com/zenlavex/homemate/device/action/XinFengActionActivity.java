/*
 * Shows a list of choices from a string array. A tap writes the tapped position into a bit field
 * of the incoming action's value2 and returns the action as the result. Subclasses choose the
 * array and the field by overriding getChoicesId and setChoice.
 */
package com.zenlavex.homemate.device.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.smarthome.dayu.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.StatusParser;

/**
 * Lists a XinFeng device's modes. A tap sets the mode in the action's value2, keeping its other
 * fields, and returns the action in extra "action".
 */
public class XinFengActionActivity extends Activity implements AdapterView.OnItemClickListener {

    private Action action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = (Action) getIntent().getSerializableExtra("action");
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(getChoicesId())));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    protected int getChoicesId() {
        return R.array.xinfeng_modes;
    }

    /**
     * The value2 with the chosen field set.
     */
    protected int setChoice(int value2, int choice) {
        // Shift binds tighter than & and |, so this clears the two bits at ACTION_MODEL_SHIFT and
        // then ORs the choice in there. Example: field bits 10 and position 1 give 01, with all
        // other bits unchanged.
        return value2 & ~(3 << StatusParser.ACTION_MODEL_SHIFT) | choice << StatusParser.ACTION_MODEL_SHIFT;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used as the field value, so the array order must match the field's
        // values.
        action.setValue2(setChoice(action.getValue2(), position));
        Intent data = new Intent();
        data.putExtra("action", action);
        setResult(RESULT_OK, data);
        finish();
    }
}
