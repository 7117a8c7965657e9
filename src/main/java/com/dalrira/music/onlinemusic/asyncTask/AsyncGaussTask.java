/*
 * Blurs one bitmap off the main thread and hands the result back through an ESListener. execute
 * passes a GaussRequestParam whose blur bitmap is blurred in doInBackground by JavaBlurProcess
 * with radius 100. onPostExecute then writes the result into that same request object and passes
 * it to the listener, so the URL and the result arrive together.
 */
package com.dalrira.music.onlinemusic.asyncTask;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dalrira.music.onlinemusic.utils.JavaBlurProcess;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;

public class AsyncGaussTask extends AsyncTask<GaussRequestParam, Integer, Bitmap>
{

	private String TAG = LogHelper.__FILE__();
	private ESListener mESListener = null;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order, so the
	 * request is set before its result is stored.
	 */
	private GaussRequestParam mGaussRequestParam = null;
	
	public AsyncGaussTask(ESListener esListener)
	{
		mESListener = esListener;
	}

	@Override
	protected void onPreExecute()
	{

	}

	/**
	 * 打印请求参数信息
	 */
	private void printInfo(GaussRequestParam param)
	{
		if(param == null)
		{
			QkLog.d(TAG, "params is null");
		}
		else
		{
			String url = param.getUrl();
			String nameSpace = param.getNameSpace();
			String requestName = param.getRequestName();
			String json = param.getJson();
			String soapGetUserInfoAction = param.getSoapGetuserInfoAction();
			String soapAction = param.getSoapAction();
			QkLog.d(TAG, "---------------------------------");
			if((url != null) && (!url.isEmpty()))
			{
				QkLog.d(TAG, "url:"+url);
			}
			else
			{
				QkLog.d(TAG, "url is null");
			}
			if((nameSpace != null) && (!nameSpace.isEmpty()))
			{
				QkLog.d(TAG, "nameSpace:"+nameSpace);
			}
			else
			{
				QkLog.d(TAG, "nameSpace is null");
			}
			if((requestName != null) && (!requestName.isEmpty()))
			{
				QkLog.d(TAG, "requestName:"+requestName);
				if((json != null) && (!json.isEmpty()))
				{
					QkLog.d(TAG, "json:"+json);
					if((soapGetUserInfoAction != null) && (!soapGetUserInfoAction.isEmpty()))
					{
						QkLog.d(TAG, "SOAP_GETUSERINFOACTION:"+soapGetUserInfoAction);
						if((soapAction != null) && (!soapAction.isEmpty()))
						{
							QkLog.d(TAG, "soapAction:"+soapAction);
							QkLog.d(TAG, "============================");
						}
						else
						{
							QkLog.d(TAG, "soapAction is null");
						}
					}
					else
					{
						QkLog.d(TAG, "SOAP_GETUSERINFOACTION is null");
					}
				}
				else
				{
					QkLog.d(TAG, "json is null");
				}
			}
			else
			{
				QkLog.d(TAG, "requestName is null");
			}
		}
	}
	
	@Override
	protected Bitmap doInBackground(GaussRequestParam... params)
	{
		QkLog.d(TAG, "enter doInBackground...");
		Bitmap blurrBitmap = null;
		
		// Only the first param is used; any further params passed to execute are ignored.
		mGaussRequestParam = params[0];
		Bitmap bitmap = mGaussRequestParam.getBlurBitmap();
		JavaBlurProcess jvMethod = new JavaBlurProcess();
		blurrBitmap = jvMethod.blur(bitmap, 100.0F);
		
		return blurrBitmap;
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{

	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		// Runs on the main thread, so the listener may update views and the shared blur store.
		mGaussRequestParam.setResult(result);
		if(mESListener != null)
		{
			mESListener.handle(mGaussRequestParam);
		}

	}

	@Override
	protected void onCancelled()
	{

	}

}
