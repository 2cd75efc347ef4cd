package com.talrilio.ty.util;

import com.raltetra.cc.R;

/**
 * Fixed choice lists.
 */
public class DataUtil {
	/** String ids of the activity types offered when publishing an activity. */
	public static final int[] PUBLISH_ACT_TYPE = { R.string.outdoors, R.string.cultivate,
			R.string.fellowship, R.string.match, R.string.commonweal, R.string.show,
			R.string.meet, R.string.exhibition, R.string.go_out };
}
