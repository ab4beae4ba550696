/*
 * Vertical, centred LinearLayout that holds a TableLayout of two-column text rows, with optional
 * buttons appended below the table. A constructor inflates the table and adds it as the first
 * child. Each setData call removes every row and builds one row per entry of leftComponent, using
 * the first two children of the table_row layout as the label and value TextViews. The overloads
 * differ only in colouring the left text from a colour resource and making the right text
 * single-line.
 */
package com.android.miaochuan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.miaochuan.R;

public class MyTableLayout extends LinearLayout {
	private TableLayout table = null;
	private LayoutInflater inflater = null;
	/**
	 * Kept for the resource lookup in the colouring setData overloads.
	 */
	private Context context = null;

	public MyTableLayout(Context context) {
		super(context);
		initTable(context);
	}

	public MyTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTable(context);
	}

	public MyTableLayout(Context context, boolean compact) {
		super(context);
		initCompact(context, compact);
	}

	private void initTable(Context context) {

		this.context = context;
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER);
		inflater = LayoutInflater.from(context);
		table = (TableLayout) inflater.inflate(R.layout.my_table_layout, null);
		// Padding order is left, top, right, bottom: 20 px above and below and 10 px on the right.
		table.setPadding(0, 20, 10, 20);
		this.addView(table);
	}

	private void initCompact(Context context, boolean compact) {

		this.context = context;
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER);
		inflater = LayoutInflater.from(context);
		table = (TableLayout) inflater.inflate(R.layout.my_table_layout, null);
		// Without compact, the table keeps whatever padding its layout file gives it.
		if (compact) {
			table.setPadding(0, 5, 10, 0);
		}
		this.addView(table);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

	public void setButton(String name, OnClickListener listener) {
		View button = inflater.inflate(R.layout.dialog_button, null);
		// The dialog_button layout must have a LinearLayout root whose first child is the Button;
		// each call appends another button below the table.
		Button bd = (Button) ((LinearLayout) button).getChildAt(0);
		bd.setOnClickListener(listener);
		bd.setText(name);
		this.addView(button);
	}

	public void setData(String[] leftComponent, String[] rightComponent) {
		table.removeAllViews();
		// rightComponent must have at least as many entries as leftComponent, or indexing it
		// throws ArrayIndexOutOfBoundsException; an empty leftComponent leaves the table empty.
		for (int i = 0; i < leftComponent.length; i++) {
			TableRow tr = (TableRow) inflater.inflate(R.layout.table_row, null);
			TextView Left = (TextView) tr.getChildAt(0);
			TextView Right = (TextView) tr.getChildAt(1);
			Left.setText(leftComponent[i]);
			Right.setText(rightComponent[i]);
			table.addView(tr);
		}
	}

	public void setData(String[] leftComponent, String[] rightComponent,
			int leftColor) {
		table.removeAllViews();
		for (int i = 0; i < leftComponent.length; i++) {
			TableRow tr = (TableRow) inflater.inflate(R.layout.table_row, null);
			TextView Left = (TextView) tr.getChildAt(0);
			Left.setTextColor(context.getResources().getColor(
					R.color.left_right_component));
			TextView Right = (TextView) tr.getChildAt(1);
			Left.setText(leftComponent[i]);
			Right.setText(rightComponent[i]);
			table.addView(tr);
		}
	}

	public void setData(String[] leftComponent, String[] rightComponent,
						int leftColor,boolean singleLine) {
		table.removeAllViews();
		for (int i = 0; i < leftComponent.length; i++) {
			TableRow tr = (TableRow) inflater.inflate(R.layout.table_row, null);
			TextView Left = (TextView) tr.getChildAt(0);
			Left.setTextColor(context.getResources().getColor(
					R.color.left_right_component));
			TextView Right = (TextView) tr.getChildAt(1);
			Left.setText(leftComponent[i]);
			// Only the right column is switched to single-line.
			if (singleLine) {
				Right.setSingleLine(true);

			}
			Right.setText(rightComponent[i]);
			table.addView(tr);
		}
	}
	public void setData(String[] leftComponent, String[] rightComponent,boolean singleLine) {
		table.removeAllViews();
		for (int i = 0; i < leftComponent.length; i++) {
			TableRow tr = (TableRow) inflater.inflate(R.layout.table_row, null);
			TextView Left = (TextView) tr.getChildAt(0);
			TextView Right = (TextView) tr.getChildAt(1);
			Left.setText(leftComponent[i]);
			if (singleLine) {
				Right.setSingleLine(true);

			}
			Right.setText(rightComponent[i]);
			table.addView(tr);
		}
	}
}
