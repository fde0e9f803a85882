package unnamed;

public class BossMonster extends Command2 {
}
