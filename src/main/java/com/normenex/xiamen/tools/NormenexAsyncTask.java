/*
 * A background task whose work step does nothing and returns null.
 */
package com.normenex.xiamen.tools;

import android.os.AsyncTask;

public class NormenexAsyncTask extends AsyncTask<Object, Object, Object> {

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}
}
