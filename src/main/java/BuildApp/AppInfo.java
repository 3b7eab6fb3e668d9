package BuildApp;

/** Company codes of the builds whose logos come from the shared service host. */
public class AppInfo {
    public static final String LA = "LA";
    public static final String NewYork = "NEWYORK";
    public static final String SanFrancisco = "SANFRANCISCO";
    public static final String Washington = "WASHINGTON";
}
