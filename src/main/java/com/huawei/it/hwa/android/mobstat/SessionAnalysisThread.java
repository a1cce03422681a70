/*
 * Records page-start and page-end analytics events for activities and fragments and hands them to
 * a shared cached thread pool. Each post method builds a SessionDataThread. Its constructor, still
 * on the caller's thread, refreshes the shared Session state under a lock and builds the JSON
 * record; only the upload step runs on the pool. Start records create a page id stored under the
 * page name and end records look that id up, so a start should come before its end for the same
 * name. Real-time records are posted at once and stored through DataCore if the post fails; the
 * rest are only stored.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.huawei.it.hwa.android.common.CommonUtil;
import com.huawei.it.hwa.android.common.HwaConstants;
import com.huawei.it.hwa.android.common.NetworkUitlity;
import com.huawei.it.hwa.android.objects.AppInfo;
import com.huawei.it.hwa.android.objects.BaseMessage;
import com.huawei.it.hwa.android.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session Analysis 工具类
 * 
 */
class SessionAnalysisThread
{
	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static SessionAnalysisThread instance = new SessionAnalysisThread();

	/**
	 * A cached pool gives each queued record an idle or new worker, so posting returns without
	 * waiting for the upload.
	 */
	private static ExecutorService executorService = Executors.newCachedThreadPool();

	@SuppressWarnings("unused")
	private SessionAnalysisThread()
	{
	}

	public static SessionAnalysisThread getInstance()
	{
		return instance;
	}

	/**
	 * Resume_1 and Pause_1 name the page after the context's activity. The Fragment overloads use
	 * Resume_2 and Pause_2, which name it after the fragment's class.
	 */
	public void postOnResumeData(Context context, long time, String extendData, boolean isReal)
	{
		executorService.execute(new SessionDataThread(context, time, extendData, isReal, SessionType.Resume_1));
	}

	public void postOnResumeData(Fragment fragment, long time, String extendData, boolean isReal)
	{
		executorService.execute(new SessionDataThread(fragment, time, extendData, isReal, SessionType.Resume_2));
	}

	public void postOnPauseData(Context context, long time, String extendData, boolean isReal)
	{
		executorService.execute(new SessionDataThread(context, time, extendData, isReal, SessionType.Pause_1));
	}

	public void postOnPauseData(Fragment fragment, long time, String extendData, boolean isReal)
	{
		executorService.execute(new SessionDataThread(fragment, time, extendData, isReal, SessionType.Pause_2));
	}

	public void postOnPauseData(Object object, long time, String extendData, boolean isReal)
	{
		// 不做处理
	}

	/**
	 * PageStart and PageEnd use the caller's pageName and fall back to the activity name when it
	 * is null or empty.
	 */
	public void postPageStartData(Context context, long time, String pageName, String extendData, boolean isReal)
	{
		executorService.execute(new SessionDataThread(context, time, pageName, extendData, isReal, SessionType.PageStart));
	}

	public void postPageEndData(Context context, long time, String pageName, String extendData, boolean isReal)
	{
		executorService.execute(new SessionDataThread(context, time, pageName, extendData, isReal, SessionType.PageEnd));
	}

	/**
	 * Selects which builder initData runs and whether the record is tagged page_start or page_end.
	 */
	static enum SessionType
	{
		Resume_1, Resume_2, Pause_1, Pause_2, Pause_3, PageStart, PageEnd,
	}

	/**
	 * Holds one record. initData builds it during construction and run uploads or stores it on the
	 * pool; the fields carry the inputs and the payload between those two steps.
	 */
	class SessionDataThread extends Thread
	{
		/**
		 * Set by initData to page_start or page_end and appended to the upload request as its
		 * type.
		 */
		private String type = "";

		private Context context;

		private long time;

		private SessionType sessionType;

		private String extendData;

		private String pageName;

		private boolean isReal;

		private Fragment fragment;

		/**
		 * Stays null when context is null, so run then sends nothing.
		 */
		private JSONObject sendData;

		/**
		 * Used by PageStart and PageEnd. The other constructors leave pageName null and the
		 * builders fill it in themselves.
		 */
		public SessionDataThread(Context context, long time, String pageName, String extendData, boolean isReal, SessionType sessionType)
		{
			this.context = context;
			this.time = time;
			this.sessionType = sessionType;
			this.extendData = extendData;
			this.pageName = pageName;
			this.isReal = isReal;
			initData();
		}

		public SessionDataThread(Context context, long time, String extendData, boolean isReal, SessionType sessionType)
		{
			this.context = context;
			this.time = time;
			this.sessionType = sessionType;
			this.extendData = extendData;
			this.isReal = isReal;
			initData();
		}

		/**
		 * A null fragment leaves context null, which makes initData skip both the session refresh
		 * and the builder.
		 */
		public SessionDataThread(Fragment fragment, long time, String extendData, boolean isReal, SessionType sessionType)
		{
			this.fragment = fragment;

			if (fragment != null)
			{
				this.context = fragment.getActivity();
			}

			this.time = time;
			this.sessionType = sessionType;
			this.extendData = extendData;
			this.isReal = isReal;
			initData();
		}

		/**
		 * Runs on the constructing thread, so session timing and page-id bookkeeping follow call
		 * order, not the order the pool runs the uploads. An exception is logged and leaves the
		 * payload as far as it got.
		 */
		private void initData()
		{
			try
			{
				if (context != null)
				{
					// Holding the shared mutex keeps the null check, the expiry check and the
					// reload below as one step with respect to other holders of the same lock.
					synchronized (HwaConstants.saveOnlineConfigMutex)
					{
						if (Session.getSessionId() == null)
						{
							LogUtil.debug("刷新session数据");
							DataCore.getInstance().loadLastSession(context, BasicStoreTools.getInstance().loadUserId(context));
						}
						else
						{
							// 超过5分钟置空重新获取session
							if (Session.getLastFirePageOrEventMillis() > 0 && time - Session.getLastFirePageOrEventMillis() > 300000L)
							{
								// Example: a last event at 1,000,000 ms and this one at 1,400,000
								// ms give a gap of 400,000. That is over the limit, so the current
								// session is written out, its id cleared and a new one loaded. A
								// stored last time of 0 never expires.
								LogUtil.debug("页面提留时间太长，生成新的session");
								DataCore.getInstance().writeLastSession(context);
								Session.setSessionId(null);
								DataCore.getInstance().loadLastSession(context, BasicStoreTools.getInstance().loadUserId(context));
							}
						}
						// Every record, whether or not the session was refreshed, becomes the
						// reference time for the next expiry check.
						Session.setLastFirePageOrEventMillis(time);
					}

					switch (sessionType)
					{
						case Resume_1:
							type = "page_start";
							sendResumeData_1();
							break;
						case Resume_2:
							type = "page_start";
							sendResumeData_2();
							break;
						case Pause_1:
							type = "page_end";
							sendPauseData_1();
							break;
						case Pause_2:
							type = "page_end";
							sendPauseData_2();
							break;
						case PageStart:
							type = "page_start";
							sendPageStartData();
							break;
						case PageEnd:
							type = "page_end";
							sendPageEndData();
							break;
						default:
							break;
					}
				}
			}
			catch (Exception e)
			{
				LogUtil.error("SessionDataThread initData:" + e.toString());
			}
		}

		@Override
		public void run()
		{
			LogUtil.debug("处理发送页面数据");
			sendData();
		}

		/**
		 * Runs on the pool thread after a 100 ms pause. A payload that is null, empty or just "{}"
		 * is dropped. An interrupt during the sleep is caught below and drops the record too.
		 */
		private void sendData()
		{
			try
			{
				Thread.sleep(100);

				if (sendData != null && !sendData.toString().equalsIgnoreCase("") && !sendData.toString().equalsIgnoreCase("{}"))
				{
					// A real-time record is posted with the type tag, and an unsuccessful reply
					// sends it to local storage via putPage. Records that are not real-time go
					// straight to that same storage.
					if (isReal)
					{
						LogUtil.debug("即时发送事件数据:" + sendData.toString());

						BaseMessage baseMessage = NetworkUitlity.post("http://stats.example/hwa-c/open/dc/data_from_sdk?version=3&type=" + type, sendData.toString());
						if (!baseMessage.isSuccess())
							DataCore.getInstance().putPage(context, sendData, false);
					}
					else
					{

						DataCore.getInstance().putPage(context, sendData, false);
					}
				}
			}
			catch (Exception e)
			{
				LogUtil.error("SessionDataThread sendData:" + e.toString());

			}
		}

		/**
		 * 所有的接口APP手动调用
		 */

		private void sendPageEndData()
		{
			try
			{
				if (pageName == null || pageName.equals(""))
				{
					pageName = CommonUtil.getActivityName(context);
				}
				// Reuses the id that a start record stored under the same page name, so the start
				// and end records share one p_id.
				String pageId = Session.getPageIdByPageName(pageName);

				sendData = new JSONObject();
				// If getAppInfo throws here, sendData is left as an empty object and sendData()
				// skips it.
				AppInfo appInfo = CommonUtil.getAppInfo(context);
				try
				{
					sendData.put("ssid", Session.getSessionId());
					// Prefers the session's user id; a null or "0" id falls back to the stored
					// user id.
					if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId()))
					{
						sendData.put("uid", Session.getUserId());
					}
					else
					{
						sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
					}

					sendData.put("p_id", pageId);
					sendData.put("pn", pageName);
					sendData.put("t", time);
					sendData.put("biz", extendData);
					sendData.put("app_n", appInfo.appName);
					// Prefers the package name from MetaDataTools and falls back to the one in
					// AppInfo when that is null.
					sendData.put(
							"app_pn",
							MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance()
									.getPackageName(context));
					sendData.put("app_vc", appInfo.versionCode);
					sendData.put("app_vn", appInfo.versionName);
					sendData.put("appuid", appInfo.uid);
				}
				catch (JSONException e)
				{
					// A failing put keeps the fields already added, and that partial payload is
					// still sent.
					LogUtil.error("SessionDataThread sendPageEndData:" + e.toString());
				}
				LogUtil.debug("即时发送事件数据:" + sendData.toString());

			}
			catch (Exception e)
			{
				LogUtil.error("SessionDataThread sendPageEndData:" + e.toString());

			}

		}

		/**
		 * 所有的接口APP手动调用
		 */
		private void sendPageStartData()
		{
			try
			{
				String className = CommonUtil.getActivityName(context);

				if (pageName == null || pageName.equals(""))
					pageName = className;

				// The id always starts with the activity name, even when a custom pageName is
				// given. Example: activity MainActivity, time 5000 and random suffix 42 (range
				// 0-99) give MainActivity-5000-42. It is stored under pageName for the matching
				// end record and also as the last page id.
				String pageId = className + "-" + time + "-" + new Random().nextInt(100);

				Session.putPageId(pageName, pageId);

				Session.setLastPageId(pageId);

				sendData = new JSONObject();
				AppInfo appInfo = CommonUtil.getAppInfo(context);
				try
				{
					sendData.put("ssid", Session.getSessionId());
					if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId()))
					{
						sendData.put("uid", Session.getUserId());
					}
					else
					{
						sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
					}

					sendData.put("p_id", pageId);
					sendData.put("pn", pageName);
					sendData.put("t", time);
					sendData.put("biz", extendData);
					sendData.put("app_n", appInfo.appName);
					sendData.put(
							"app_pn",
							MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance()
									.getPackageName(context));
					sendData.put("app_vc", appInfo.versionCode);
					sendData.put("app_vn", appInfo.versionName);
					sendData.put("appuid", appInfo.uid);
				}
				catch (JSONException e)
				{
					LogUtil.error("SessionDataThread sendPageEndData:" + e.toString());
				}

				LogUtil.debug("即时发送事件数据:" + sendData.toString());

			}
			catch (Exception e)
			{
				LogUtil.error("SessionDataThread sendPageStartData:" + e.toString());
			}
		}

		/**
		 * 根据fragment手动调用
		 */

		private void sendPauseData_2()
		{
			try
			{
				// The fragment's class name is both the page name and the lookup key, so it
				// matches the id that sendResumeData_2 stored for the same class.
				String className = fragment.getClass().getName();
				pageName = className;

				String pageId = Session.getPageIdByPageName(pageName);

				sendData = new JSONObject();
				// App info comes from the fragment's current activity. The uid and package lookups
				// use the context captured at construction.
				AppInfo appInfo = CommonUtil.getAppInfo(fragment.getActivity());
				try
				{
					sendData.put("ssid", Session.getSessionId());
					if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId()))
					{
						sendData.put("uid", Session.getUserId());
					}
					else
					{
						sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
					}

					sendData.put("p_id", pageId);
					sendData.put("pn", pageName);
					sendData.put("t", time);
					sendData.put("biz", extendData);
					sendData.put("app_n", appInfo.appName);
					sendData.put(
							"app_pn",
							MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance()
									.getPackageName(context));
					sendData.put("app_vc", appInfo.versionCode);
					sendData.put("app_vn", appInfo.versionName);
					sendData.put("appuid", appInfo.uid);
				}
				catch (JSONException e)
				{
					LogUtil.error("SessionDataThread sendPauseData_2:" + e.toString());
				}
			}
			catch (Exception e)
			{
				LogUtil.error("SessionDataThread sendPauseData_2:" + e.toString());
			}
		}

		/**
		 * 根据context手动调用，使用自动防呆
		 */
		private void sendPauseData_1()
		{
			try
			{

				if (context != null)
				{
					// The page name is the activity name, so it matches the id that
					// sendResumeData_1 stored for the same activity.
					String className = CommonUtil.getActivityName(context);
					pageName = className;

					String pageId = Session.getPageIdByPageName(pageName);

					sendData = new JSONObject();
					AppInfo appInfo = CommonUtil.getAppInfo(context);
					try
					{
						sendData.put("ssid", Session.getSessionId());
						if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId()))
						{
							sendData.put("uid", Session.getUserId());
						}
						else
						{
							sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
						}

						sendData.put("p_id", pageId);
						sendData.put("pn", pageName);
						sendData.put("t", time);
						sendData.put("biz", extendData);
						sendData.put("app_n", appInfo.appName);
						sendData.put(
								"app_pn",
								MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance()
										.getPackageName(context));
						sendData.put("app_vc", appInfo.versionCode);
						sendData.put("app_vn", appInfo.versionName);
						sendData.put("appuid", appInfo.uid);
					}
					catch (JSONException e)
					{
						LogUtil.error("SessionDataThread sendPauseData_1:" + e.toString());
					}

					LogUtil.debug("即时发送事件数据:" + sendData.toString());
				}
			}
			catch (Exception e)
			{
				LogUtil.error("SessionDataThread sendPauseData_1:" + e.toString());
			}
		}

		private void sendResumeData_2()
		{
			try
			{
				String className = fragment.getClass().getName();

				pageName = className;

				// Same id scheme as a page start, built from the fragment class name. Two resumes
				// of one class in the same millisecond differ only by the 0-99 random suffix.
				String pageId = className + "-" + time + "-" + new Random().nextInt(100);

				Session.putPageId(pageName, pageId);

				Session.setLastPageId(pageId);

				sendData = new JSONObject();
				AppInfo appInfo = CommonUtil.getAppInfo(fragment.getActivity());
				try
				{
					sendData.put("ssid", Session.getSessionId());
					if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId()))
					{
						sendData.put("uid", Session.getUserId());
					}
					else
					{
						sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
					}

					sendData.put("p_id", pageId);
					sendData.put("pn", pageName);
					sendData.put("t", time);
					sendData.put("biz", extendData);
					sendData.put("app_n", appInfo.appName);
					sendData.put(
							"app_pn",
							MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance()
									.getPackageName(context));
					sendData.put("app_vc", appInfo.versionCode);
					sendData.put("app_vn", appInfo.versionName);
					sendData.put("appuid", appInfo.uid);
				}
				catch (JSONException e)
				{
					LogUtil.error("SessionDataThread sendResumeData_2:" + e.toString());
				}

				LogUtil.debug("即时发送事件数据:" + sendData.toString());

			}
			catch (Exception e)
			{
				LogUtil.error("SessionDataThread sendResumeData_2:" + e.toString());
			}
		}

		/**
		 * 根据context手动调用，使用自动防呆
		 */
		private void sendResumeData_1()
		{
			try
			{
				String className = CommonUtil.getActivityName(context);

				pageName = className;

				String pageId = className + "-" + time + "-" + new Random().nextInt(100);

				// Overwrites any id stored earlier under this activity name, so a later pause
				// reports the most recent resume.
				Session.putPageId(pageName, pageId);

				Session.setLastPageId(pageId);

				sendData = new JSONObject();
				AppInfo appInfo = CommonUtil.getAppInfo(context);
				try
				{
					sendData.put("ssid", Session.getSessionId());
					if (Session.getUserId() != null && !"0".equalsIgnoreCase(Session.getUserId()))
					{
						sendData.put("uid", Session.getUserId());
					}
					else
					{
						sendData.put("uid", BasicStoreTools.getInstance().loadUserId(context));
					}

					sendData.put("p_id", pageId);
					sendData.put("pn", pageName);
					sendData.put("t", time);
					sendData.put("biz", extendData);
					sendData.put("app_n", appInfo.appName);
					sendData.put(
							"app_pn",
							MetaDataTools.getInstance().getPackageName(context) == null ? appInfo.packageName : MetaDataTools.getInstance()
									.getPackageName(context));
					sendData.put("app_vc", appInfo.versionCode);
					sendData.put("app_vn", appInfo.versionName);
					sendData.put("appuid", appInfo.uid);
				}
				catch (JSONException e)
				{
					LogUtil.error("SessionDataThread sendResumeData_1:" + e.toString());
				}

				LogUtil.debug("即时发送事件数据:" + sendData.toString());

			}
			catch (Exception e)
			{
				LogUtil.error("SessionDataThread sendResumeData_1:" + e.toString());
			}
		}

	}

	/**
	 * Reflectively calls a public no-argument getActivity on the object. A null object, a missing
	 * method, a failing call or a non-Context result all end in the catch and give null.
	 */
	static Context getContext(Object object)
	{
		Context context = null;
		try
		{
			Method localMethod = object.getClass().getMethod("getActivity", new Class[0]);
			context = (Context) localMethod.invoke(object, new Object[0]);
		}
		catch (Throwable e)
		{
			// 无法获取时返回null
		}
		return context;
	}

}
