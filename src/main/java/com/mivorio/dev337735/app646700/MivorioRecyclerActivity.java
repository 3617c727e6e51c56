/*
 * In onCreate, builds one explicit intent for each class name the subclass lists, leaves out the
 * running screen, and shows the intents in a RecyclerView laid out as a grid or a list. Each row
 * shows its target's manifest label. A tap passes a copy of the intent to Navigator, so the
 * interstitial gets its turn before the screen starts.
 */
package com.mivorio.dev337735.app646700;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app's screens named in getActivityClassNames(), other than this one, by their titles.
 * A tap opens that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findViewById, because it sets the layout that holds R.id.recycler.
		setupContent();

		List<Intent> screens = new ArrayList<>();
		for (String name : getActivityClassNames()) {
			// Names in the array are relative to the package: "Gallery206814" becomes the package
			// name, a dot and "Gallery206814".
			String className = getPackageName() + "." + name;
			// Comparing with the running class keeps the screen from listing itself, so in the
			// launcher test only one entry is left.
			if (!className.equals(getClass().getName())) {
				screens.add(new Intent().setClassName(this, className));
			}
		}
		RecyclerView recyclerView = findViewById(R.id.recycler);
		// The grid starts with one column, and DashboardTest expects it to widen to three on a
		// wide adaptive screen.
		recyclerView.setLayoutManager(useGrid() ? new ColumnGridLayoutManager(this, 1) : new LinearLayoutManager(this));
		recyclerView.setAdapter(new ScreenAdapter(screens));
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.dashboard_main);
	}

	private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private final List<Intent> screens;

		ScreenAdapter(List<Intent> screens) {
			this.screens = screens;
		}

		@Override
		public int getItemCount() {
			return screens.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View item = LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);
			return new RecyclerView.ViewHolder(item) {};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final Intent screen = screens.get(position);
			// The title is the screen's label in the manifest.
			((TextView) holder.itemView).setText(
					screen.resolveActivityInfo(getPackageManager(), 0).loadLabel(getPackageManager()));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A copy is started, so the stored intent stays as it was built for later
					// taps.
					Navigator.navigate(MivorioRecyclerActivity.this, new Intent(screen));
				}
			});
		}
	}
}
