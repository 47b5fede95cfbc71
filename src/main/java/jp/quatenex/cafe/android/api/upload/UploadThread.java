/*
 * Runs a worker that takes upload items from a blocking queue one at a time, uploads an optional
 * thumbnail and then the content, and posts progress and results to a shared handler. A
 * CancelTracker shared with the network calls lets skipItem drop the current item and interrupt
 * stop the whole queue. The cancel exception's message is compared with the reason names to choose
 * between the two. Before each upload the object key is looked up on the server, and a taken key
 * is replaced with a generated name until a free one is found. Any HTTP or other failure posts
 * TRANSMISSION_FAILED and ends the thread.
 */
package jp.quatenex.cafe.android.api.upload;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;

import jp.quatenex.cafe.android.api.model.post.upload.ObjectInfoModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.obs.ObsKeyGenerator;
import jp.quatenex.cafe.android.obs.net.ObsCancelledException;
import jp.quatenex.cafe.android.obs.net.ObsClient;
import jp.quatenex.cafe.android.obs.net.OBSRequest;
import jp.quatenex.cafe.android.obs.net.ProgressListener;
import jp.quatenex.cafe.android.util.CafeLog;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

public final class UploadThread extends Thread {

	private BlockingQueue<UploadItemModel> queue;
	/**
	 * Read by the handler at delivery time; may be null.
	 */
	UploadListener listener;

	/** 비동기 처리에서 핸들러를 공유한다. */
	final Handler handler;
	
	/** 업로드 취소 상태 */
	private CancelTracker state;

	/** 현재 업로드하고 있는 아이템 */
	private UploadItemModel currentItem;

	public UploadThread(BlockingQueue<UploadItemModel> queue) {
		this.queue = queue;
		this.state = new CancelTracker();
		this.state.cancelled = false;
		
		this.handler = new TransmissionStateHandler(this);
	}

	/** 현재 업로드 중지 및 다음 아이템 업로드 */
	public final void skipItem() {
		// The running upload sees ITEM through the tracker, and the run loop moves on to the next
		// queued item.
		state.cancelWith(CancelReason.ITEM);
	}
	
	/** 현재 업로드 중인 아이템 획득 */
	public final UploadItemModel getCurrentItem() {
		return currentItem;
	}

	@Override
	public final void interrupt() {
		CafeLog.debug("[UPLOAD] cancelling All...");
		// LIST is set before interrupting: an upload in progress stops as cancelled, and a blocked
		// queue.take() is woken by the interrupt. Both paths end the loop.
		state.cancelWith(CancelReason.LIST);
		super.interrupt();
	}

	/** 콜백 리스너 설정 */
	public final void setListener(UploadListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		while (true) {
			
			try {
				UploadItemModel item = queue.take();

				// Completed items are dropped without any message, so an item queued again is not
				// uploaded twice.
				if (item.isCompleted()) {
					CafeLog.debug("[UPLOAD] already uploaded : " + item.toString());
					continue;
				}

				try {
					File file = new File(item.getPath());
					// The size travels as an int in arg1 of the INITIATED message.
					long size = file.length();
					
					// 초기 메시지 핸들러
					Message.obtain(handler, TransmissionState.TRANSMISSION_INITIATED.getValue(), (int)size, 0, item).sendToTarget();
					
					// Clears a cancel left by a previous skip so it does not carry over to this
					// item.
					this.state.cancelled = false;

					CafeLog.debug("[UPLOAD] Start Uploading : " + item.toString());
					currentItem = item;
					
					boolean hasThumb = item.getThumbRequest() != null;
					
					// upload thumbnail
					CancelTracker.throwIfCancelled(state);
					if (hasThumb) {
						// Looks up the content object, not the thumbnail. If it is incomplete on
						// the server, the thumbnail step is skipped and only the 10% thumbnail
						// share is reported.
						ObjectInfoModel objectInfo = getObjectInfoFromServer(item.getRequest(), state);
						CancelTracker.throwIfCancelled(state);
						if (objectInfo.isIncompleted()) {
							CafeLog.debug("[UPLOAD] !!! continue video uploading !!!");
							reportProgress(item);
						}
						else {
							int result = doThumbnailUpload(item, state);
							CancelTracker.throwIfCancelled(state);
							checkResponseCode(result);
							
							// The key is read after the upload because doThumbnailUpload may have
							// renamed the thumbnail after a name collision.
							item.getMedia().setThumbnailOid(item.getThumbRequest().getObjectKey());
							reportProgress(item);
						}
					}

					// upload content data
					int result = doUpload(item, state, new ProgressCallback(this, item, hasThumb));
					CancelTracker.throwIfCancelled(state);
					// Any status other than 201 throws HttpResponseException, and the failure
					// branch below then ends the thread.
					checkResponseCode(result);
					
					// The key is read after the upload because doUpload may have renamed the file
					// after a name collision.
					item.getMedia().setOid(item.getRequest().getObjectKey());
					item.markCompleted();
					currentItem = null;
					
					// upload finished
					CafeLog.debug("[UPLOAD] Finish Uploading : " + item.toString());
					CafeLog.debug("[UPLOAD] upload succeeded");

					// upload completed successfully
					Message.obtain(handler, TransmissionState.TRANSMISSION_FINISHED.getValue(), item).sendToTarget();
				}
				catch (ObsCancelledException e) {
					// ITEM continues with the next item, and unknown reasons continue too. LIST is
					// rethrown to the outer catch, which breaks the loop.
					if (CancelReason.ITEM.name().equals(e.getMessage())) {
						CafeLog.debug("[UPLOAD] skipped item");
					}
					else if (CancelReason.LIST.name().equals(e.getMessage())) {
						CafeLog.debug("[UPLOAD] cancell all");
						throw e;
					}
					else {
						CafeLog.debug("[UPLOAD] unknown cancel. finish uploading.");
					}
					continue;
				}
				catch (HttpResponseException e) {
					// Http Error
					CafeLog.debug("[UPLOAD] HttpResponseException");
					e.printStackTrace();

					// Returning here leaves any remaining queued items unprocessed.
					Message.obtain(handler, TransmissionState.TRANSMISSION_FAILED.getValue()).sendToTarget();
					return;
				}
				catch (Exception e) {
					// 전체 큐 중단 //
					CafeLog.debug("[UPLOAD] Exception : " + e.getClass().getName());
					e.printStackTrace();

					Message.obtain(handler, TransmissionState.TRANSMISSION_FAILED.getValue()).sendToTarget();
					return;
				}
			}
			catch (InterruptedException e) {
				CafeLog.debug("[UPLOAD] interrupted !!!");
				// An interrupt while blocked in take ends the worker.
				break;
			}
			catch (ObsCancelledException e) {
				CafeLog.debug("[UPLOAD] cancelled uploading");
				break;
			}
		}
	}

	/**
	 * Looks up the current key on each pass. If the object does not exist it uploads with progress
	 * and returns the status code; otherwise the item gets a generated file name, its request is
	 * rebuilt and the lookup repeats.
	 */
	private static int doUpload(UploadItemModel item, CancelTracker tracker, ProgressListener listener) throws IOException {
		CafeLog.debug("[UPLOAD] doUpload()");

		OBSRequest request = item.getRequest();
		// The client is made once from the first request's service type and reused after a rename.
		ObsClient client = ObsClient.create(request.getServiceType());

		while (true) {
			ObjectInfoModel objectInfo = getObjectInfoFromServer(request, tracker);
			if (objectInfo.isExist() == false)
				return client.upload(request, objectInfo, listener, tracker);

			// 이름 중복으로 재시도 - 새로운 이름으로 요청 생성
			item.setFileName(ObsKeyGenerator.generate());
			request = item.getRequest();
		}
	}

	/**
	 * Same collision loop as doUpload for the thumbnail request, with no progress listener.
	 */
	private static int doThumbnailUpload(UploadItemModel item, CancelTracker tracker) throws IOException {
		CafeLog.debug("[UPLOAD] doThumbnailUpload()");

		OBSRequest request = item.getThumbRequest();
		ObsClient client = ObsClient.create(request.getServiceType());

		while (true) {
			ObjectInfoModel objectInfo = getObjectInfoFromServer(request, tracker);
			if (objectInfo.isExist() == false)
				return client.upload(request, objectInfo, null, tracker);

			// 이름 중복으로 재시도 - 새로운 이름으로 요청 생성
			item.setThumbFileName(ObsKeyGenerator.generate());
			request = item.getThumbRequest();
		}
	}

	private static ObjectInfoModel getObjectInfoFromServer(OBSRequest request, CancelTracker tracker) throws IOException {
		ObsClient client = ObsClient.create(request.getServiceType());
		ObjectInfoModel objectInfo = client.requestObjectInfo(request, tracker);
		
		CafeLog.debug("[UPLOAD] getObjectInfoFromServer() : " + objectInfo.toString());
		// An empty lookup result becomes an IOException, which run's generic catch turns into
		// TRANSMISSION_FAILED.
		if (objectInfo.isEmpty2()) // occurred error
			throw new IOException("couldn't get object info");

		return objectInfo;
	}

	private static void checkResponseCode(int responseCode) throws HttpResponseException {
		// Only 201 Created passes; 200 OK, for example, throws.
		if (HttpStatus.SC_CREATED != responseCode) {
			throw new HttpResponseException(responseCode, String.valueOf(responseCode));
		}
	}

	private void reportProgress(UploadItemModel item) {
		int length = item.getMedia().getFileSize();
		// Reports 10% of the media size as done, e.g. 5000 → 500.
		int current = (int)(length * 0.1);
		Message.obtain(handler, TransmissionState.TRANSMISSION_PROGRESS.getValue(), current, length, item).sendToTarget();
	}
}
