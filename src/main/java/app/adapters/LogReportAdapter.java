/*
 * Turns each LogChat entry into a report row with the app's icon and label, how long it was used,
 * how many times it was opened, and a 12-hour start time. All of this happens in onBindViewHolder,
 * which toggles the visibility of the time, count and divider views for each entry. Holders are
 * recycled, so a view hidden for one entry stays hidden until a later bind makes it visible again.
 * Icons come from FingerprintHelper's Picasso instance and labels come from the PackageManager.
 */
package app.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.lock.FingerprintHelper;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.briletia.child.lock.kids.parental.control.free.list.LogChat;

import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 *  Recycler adapter for listing log entries
 */

public class LogReportAdapter extends RecyclerView.Adapter<LogReportAdapter.LogReportHolder> {

	public List<LogChat> logs;
	public Context context;

	public LogReportAdapter(List<LogChat> logs, Context context) {
		this.context = context;
		this.logs = logs;
	}

	@Override
	public int getItemCount() {
		return logs.size();
	}



	@Override
	public void onBindViewHolder(LogReportHolder holder, int p) {

		if (holder.appIcon != null) {
			if (Build.VERSION.SDK_INT < 26) {
				RequestCreator request = FingerprintHelper.getPicasso(context).load("pname:" + this.logs.get(p).packageName);
				request.placeholder(context.getResources().getDrawable(R.drawable.emptyicon, null));
				request.into(holder.appIcon, null);
			}else {
				RequestCreator request = FingerprintHelper.getPicasso(context).load("pname:" + this.logs.get(p).packageName);
				request.placeholder(context.getResources().getDrawable(R.drawable.emptyicon, null));
				request.fit();
				request.centerInside();
				request.error(context.getResources().getDrawable(R.drawable.emptyicon, null));
				request.into(holder.appIcon, null);
			}
		}

		// A package that is no longer installed shows its package name instead.
		try {
			holder.appName.setText(context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(this.logs.get(p).packageName, PackageManager.GET_META_DATA)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			holder.appName.setText(this.logs.get(p).packageName);
		}

		// Untimed entries hide the duration and the first divider.
		if (!this.logs.get(p).timed) {
			holder.minutes.setVisibility(View.GONE);
			holder.divider1.setVisibility(View.GONE);
		} else {
			// usedMillis is split into hours, minutes and seconds. For example, 3725000 ms gives
			// 3725 s, hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 5, shown as "01:02:05".
			// Hours are not capped at 24.
			int totalSeconds = (this.logs.get(p).usedMillis / 1000);
			int hours = totalSeconds / 3600;
			int mins = (totalSeconds - hours * 3600) / 60;
			int seconds = (totalSeconds - hours * 3600) - mins * 60;
			String time = padTwoDigits(hours) + ":" + padTwoDigits(mins) + ":" + padTwoDigits(seconds);
			holder.minutes.setVisibility(View.VISIBLE);
			holder.minutes.setText(time);
			holder.divider2.setVisibility(View.VISIBLE);
			holder.timeText.setVisibility(View.VISIBLE);
			// The cast requires the minutes view's parent to be a RelativeLayout; setMargins takes
			// the left margin of 7 in pixels.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.minutes.getLayoutParams();
			lp.setMargins(7, 0, 0, 0);
			holder.minutes.setLayoutParams(lp);
		}

		String openCount = "";
		// Exactly one open uses R.string.timeopenonly, and any other count uses R.string.timeopen.
		// Any nonzero count hides timeText and divider2, even if the timed branch just showed
		// them.
		if (this.logs.get(p).openCount == 0) {
			holder.retryTimes.setVisibility(View.GONE);
			holder.divider1.setVisibility(View.GONE);
		} else if (this.logs.get(p).openCount == 1) {
			openCount = "" + this.logs.get(p).openCount + " " + context.getResources().getString(R.string.timeopenonly);
			holder.timeText.setVisibility(View.GONE);
			holder.divider2.setVisibility(View.GONE);
		} else {
			openCount = "" + this.logs.get(p).openCount + " " + context.getResources().getString(R.string.timeopen);
			holder.timeText.setVisibility(View.GONE);
			holder.divider2.setVisibility(View.GONE);
		}

		holder.retryTimes.setVisibility(View.VISIBLE);
		holder.retryTimes.setText(openCount);
		// startTime must begin with two digits or parseInt throws, and the PM branch also reads
		// characters 2 to 4, so it needs at least five characters.
		String time = this.logs.get(p).startTime;
		String hours = time.substring(0, 2);
		int hours_int = Integer.parseInt(hours);
		// "14:30" gives hour 14, then 2, and becomes "02:30 PM". "12:05" keeps 12 and becomes
		// "12:05 PM". "09:15" becomes "09:15 AM", and hour 00 is kept as is.
		if (hours_int >= 12) {
			int afternoon_hours = hours_int > 12 ? hours_int - 12 : hours_int;
			String new_hours;
			if (afternoon_hours < 10) {
				new_hours = "0" + afternoon_hours;
			} else {
				new_hours = String.valueOf(afternoon_hours);
			}
			// Only the first five characters survive in the PM branch, while the AM branch appends
			// to the full string.
			time = new_hours + time.substring(2, 5) + " PM";
		} else {
			time = time + " AM";
		}
		holder.timeText.setText(time);
	}

	/**
	 * Pads num to at least two digits: 0 gives "00", 7 gives "07", 42 gives "42", and longer
	 * numbers are returned unchanged.
	 */
	public final String padTwoDigits(int num) {
		if (num == 0) {
			return "00";
		} else if (num / 10 == 0) {
			return "0" + num;
		} else {
			return String.valueOf(num);
		}
	}

	@Override
	public LogReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Fetches the inflater from the context on every call instead of keeping one in a field.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.reportnewdesign, parent, false);
		return new LogReportHolder(view);
	}


	public static class LogReportHolder extends RecyclerView.ViewHolder {
		public View divider1;
		public TextView appName, retryTimes;
		public View divider2;
		public TextView minutes, timeText;
		public ImageView appIcon;

		public LogReportHolder(View item) {
			super(item);
			appIcon = item.findViewById(R.id.app_icon);
			appName = item.findViewById(R.id.app_name_txt);
			minutes = item.findViewById(R.id.minits);
			retryTimes = item.findViewById(R.id.retry_times);
			timeText = item.findViewById(R.id.txt_time);
			divider1 = item.findViewById(R.id.view1);
			divider2 = item.findViewById(R.id.view2);
		}
	}
}
