/*
 * Drives a TaskRunner in a loop: each pass runs the tasks that are due and exits when runDue
 * returns -1. Otherwise it waits on the runner's monitor for the returned number of nanoseconds,
 * and a return of 0 loops again at once.
 */
package renritra;

public class SchedulerLoop implements Runnable {
	public final TaskRunner scheduler;

	public SchedulerLoop(TaskRunner scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		while (true) {
			long nextTimeNs = scheduler.runDue(System.nanoTime());
			if (nextTimeNs == -1L) {
				return;
			}

			if (nextTimeNs > 0L) {
				// Example: 2,500,000 ns splits into 2 ms plus 500,000 ns for wait.
				long millis = nextTimeNs / 1000000L;
				long nanos = nextTimeNs - 1000000L * millis;
				synchronized (scheduler) {
					try {
						scheduler.wait(millis, (int) nanos);
					} catch (InterruptedException ignored) {
					}
				}
			}
		}
	}
}
