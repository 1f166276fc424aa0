/*
 * Builds each row of a list of timer choices from a SpannedText item. It sets the row's text and
 * decides whether an ad icon, a crown icon or neither is shown. The choice depends on the limit
 * given to the constructor, the item's expanded flag and static values in AppFlags. Binding an
 * expanded item can also set AppFlags.unlockShown.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.AppFlags;
import app.lock.animation.SpannedText;

import java.util.List;

/**
 *  List adapter for timer options
 */

public class TimerAdapter extends ArrayAdapter<SpannedText> {

	public Context context;
	public List<SpannedText> items;
	public int limit;
	/**
	 * These three view fields point to the views of the row built most recently, because getView
	 * overwrites them on each call.
	 */
	public ImageView adIcon;
	public TextView label;
	public ImageView crownIcon;
	public TimerAdapter(Context context, List<SpannedText> items, int limit) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		this.limit = limit;

	}

	@Override
	public int getCount() {
		return items.size(); //returns total of items in the list
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.timeradapter, parent, false);
		}
		label = convertView.findViewById(R.id.text1);
		label.setText(items.get(position).text);
		adIcon = (ImageView)convertView.findViewById(R.id.img_ad);
		crownIcon = (ImageView) convertView.findViewById(R.id.img_crown);

		// A limit of 204 hides both icons on every row and skips all of the checks below.
		if (limit == 204) {
			adIcon.setVisibility(View.GONE);
			crownIcon.setVisibility(View.GONE);
		} else {
			if (items.get(position).expanded == false) {
				// With limit 3, an unexpanded item at position 4 shows the crown unless
				// AppFlags.currentPosition is 4, and positions 0 to 2 show neither icon.
				if (position >= limit) {
					crownIcon.setVisibility(View.VISIBLE);
					adIcon.setVisibility(View.GONE);

					if (AppFlags.currentPosition == position) {
						crownIcon.setVisibility(View.GONE);
						adIcon.setVisibility(View.GONE);
					}
				} else {
					adIcon.setVisibility(View.GONE);
					crownIcon.setVisibility(View.GONE);
				}
			} else {
				// unlockShown is written each time an expanded row is bound while
				// AppFlags.unlocked is true.
				if (AppFlags.unlocked) {
					AppFlags.unlockShown = true;
					adIcon.setVisibility(View.VISIBLE);
					crownIcon.setVisibility(View.GONE);
				} else {
					adIcon.setVisibility(View.GONE);
					crownIcon.setVisibility(View.VISIBLE);
				}
			}

			// Each item's text must parse as an integer or this throws. The row whose value equals
			// AppFlags.selectedTimer shows no icon, whatever the checks above chose.
			if (AppFlags.selectedTimer == Integer.parseInt(items.get(position).text.toString())) {
				adIcon.setVisibility(View.GONE);
				crownIcon.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
}
