package unnamed;

public class LargeMonster extends Command2 {
}
