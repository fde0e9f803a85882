package unnamed;

/**
 * Other name of ConnectScreen.
 */
public class LoadingScreen extends ConnectScreen {
}
