package app.download;

import com.app.util.MLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Limits concurrent downloads and owns the shared queue and per-scene lookup; fields are changed
 * under lock by the methods shown.
 */
public class DownloadManager {
    /* total number of concurrent tasks, excess tasks will queue up  */
    public int maxConcurrent=3;
    /**
     * Tasks started through this manager and not yet removed or cancelled; it only goes down when
     * the task is actually taken out of queue.
     */
    public int runningCount=0;

    /* all tasks, including queued tasks and running tasks, categorized by scene  */
    public HashMap<String, HashMap<String,DownloadTask>> tasksByScene =new HashMap<>();
    /**
     * Holds every enqueued task, both waiting and started, in enqueue order; a task leaves it only
     * through remove or cancelScene.
     */
    public LinkedList<DownloadTask> queue=new LinkedList<>();
    public static class InstanceHolder {
        public static DownloadManager INSTANCE=new DownloadManager();
        public static DownloadManager getInstance(){
            return INSTANCE;
        }
    }
    public static DownloadManager getInstance(){
        return InstanceHolder.getInstance();
    }
    /**
     * Fair and reentrant: startDownload can call remove while enqueue or startPending already hold
     * this lock on the same thread.
     */
    public ReentrantLock lock=new ReentrantLock(true);
    /**
     * Expects the caller to hold lock, as remove and cancelScene do. Starts waiting tasks in order
     * until maxConcurrent are counted.
     */
    public final void startPending() {
        if(queue.size()==0){
            return;
        }
        /* walk the queue so tasks that are already running do not block pending ones */
        int index=0;
        while(index<queue.size()){
            DownloadTask task=null;
            try {
                // startDownload can call remove and shrink the queue mid-walk; a failed get leaves
                // task null and ends the walk.
                task = queue.get(index++);
            }catch (Exception e){
                MLog.d("download",e.getMessage());
            }
            if(task==null||runningCount>=maxConcurrent){
                break;
            }
            // Tasks already started, failed or cancelled stay in the queue but are skipped.
            if(task.isNormal()){
                /* counted before it starts: a task that ends at once is removed (and uncounted) inside startDownload */
                ++runningCount;
                task.startDownload();
            }
        }
    }
    /**
     * Lookup key is scene plus url; reads without taking lock.
     */
    public DownloadTask findTask(DownloadTask task){
        HashMap<String, DownloadTask> tasks = tasksByScene.get(task.getScene());
        if(tasks==null){
            return null;
        }
        return tasks.get(task.getUrl());

    }
    /**
     * A second task with the same scene and url is dropped and the stored one is reused.
     * start=true begins the task even when maxConcurrent are already running.
     */
    public void enqueue(DownloadTask task,boolean start) {
            lock.lock();
            /* put into tasks cache, categorized by scene. */
            HashMap<String, DownloadTask> tasks = tasksByScene.get(task.getScene());
            if(tasks==null){
                tasks = new HashMap<>();
                tasksByScene.put(task.getScene(), tasks);
            }else{
                DownloadTask oldTask=tasks.get(task.getUrl());
                if(oldTask!=null){

                    if(start){
                        // Only a task that has not started yet takes a new slot; startDownload
                        // itself ignores a running one.
                        if(oldTask.isNormal()){
                            ++runningCount;
                        }
                        oldTask.startDownload();
                    }
                    // Early exit: the new task is neither cached nor queued.
                    lock.unlock();
                    return;
                }

            }
            tasks.put(task.getUrl(),task);
            /* add to queue, start pending tasks in queue if enqueuing task is not wait.  */
            queue.add(task);
        if(start||runningCount<maxConcurrent){
            ++runningCount;
            task.startDownload();
        }
        lock.unlock();
    }

    /* remove download task  and start pending tasks */
    public void remove(DownloadTask task) {
            lock.lock();
            /* remove from tasks cache */
            HashMap<String, DownloadTask> tasks = tasksByScene.get(task.getScene());
            if(tasks!=null){
                tasks.remove(task.getUrl());
                // An empty scene map is dropped so tasksByScene holds only scenes with tasks.
                if(tasks.size()==0){
                    tasksByScene.remove(task.getScene());
                }
            }
            /* remove from queue; a removed task has run, so it frees its place */
            if(queue.remove(task)&&runningCount>0){
                --runningCount;
            }
            /* start pending tasks in queue */
            startPending();
            lock.unlock();
    }

    /* cancel all tasks in the specified scene, and clear caches */
    public void cancelScene(String scene) {
            lock.lock();
            HashMap<String, DownloadTask> tasks = tasksByScene.get(scene);
            if(tasks!=null){
                for(Map.Entry<String,DownloadTask> entry:tasks.entrySet()){
                    DownloadTask task=entry.getValue();
                    // Read before cancel, which overwrites status with STATUS_CANCEL.
                    boolean started=!task.isNormal();
                    task.cancel();
                    /* a cancelled task leaves the queue, and frees its place if it had started */
                    if(queue.remove(task)&&started&&runningCount>0){
                        --runningCount;
                    }
                }
                tasks.clear();
                tasksByScene.remove(scene);
                startPending();
            }
            lock.unlock();
    }
}
