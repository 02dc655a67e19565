package com.quararex.svca.action.poi;

import android.content.Intent;
import android.os.Bundle;

import com.quararex.svca.action.route.RoutePlanActivity;

/**
 * A nearby place found on the map: RoutePlanActivity's place search for the row's address
 * ("query") in its city.
 */
public class PoiDetailActivity extends RoutePlanActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putExtra("queryPoi", intent.getStringExtra("query"));
		intent.putExtra("queryCity", intent.getStringExtra("city"));
		super.onCreate(savedInstanceState);
	}
}
