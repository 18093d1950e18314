/*
 * Stand-in for the watch service (see WatchService): the user account routes.
 */
package watchservice;

class UserRoutes {

    static void register(WatchService service) {
    }
}
