/*
 * Makes a set of RadioButtons behave as one single-choice group when they do not share a
 * RadioGroup. Each button's click listener is taken over, and a click unchecks every other button
 * in the list. The list is kept as given, so the order of buttons decides which checked button
 * getSelectedButton returns first.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.view.View;
import android.widget.RadioButton;

import java.util.Arrays;
import java.util.List;

/**
 * 让不在同一个 RadioGroup 里的几个 RadioButton 单选：点中一个就取消其余的。
 * 用点击监听实现，不占用按钮的 OnCheckedChangeListener（页面自己要用）。
 */
public class RadioButtonControler implements View.OnClickListener {

    private final List<RadioButton> buttons;

    public RadioButtonControler(RadioButton[] buttons) {
        // Arrays.asList is backed by the given array, so later changes to that array show up in
        // this list.
        this(Arrays.asList(buttons));
    }

    public RadioButtonControler(List<RadioButton> buttons) {
        this.buttons = buttons;
        for (RadioButton button : buttons) {
            // Replaces any click listener the button already had.
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A RadioButton checks itself before its click listener runs, so the clicked one is
        // already checked here and only the others are cleared.
        for (RadioButton button : buttons) {
            // Compares by identity, so only the exact clicked instance is skipped.
            if (button != v) {
                button.setChecked(false);
            }
        }
    }

    /**
     * 全部取消选中
     */
    public void clearChecked() {
        for (RadioButton button : buttons) {
            button.setChecked(false);
        }
    }

    /**
     * 当前选中的按钮，没有则为 null
     */
    public RadioButton getSelectedButton() {
        for (RadioButton button : buttons) {
            if (button.isChecked()) {
                return button;
            }
        }
        return null;
    }
}
