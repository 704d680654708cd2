// Stand-in for the host: the example run; a player and a few mobs in two teams, some ticks, and what the mod did.
package standin;

import java.nio.file.Paths;

import com.example.teammanagement.client.Keybinds;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.C2SChangeRole;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.scarasol.pillagers_gun.entity.goal.GunAttackGoal;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.monster.Skeleton;

public final class Example {
    public static void main(String[] args) throws Exception {
        Host host = new Host(Paths.get("."), "Steve");
        Mob guard = host.zombie(3, 2);
        Skeleton archer = host.skeleton(-3, 2);
        Skeleton gunner;
        try {
            // Through Object, so that loading this class does not need the optional mod's class.
            gunner = host.shooter(m -> (Goal) (Object) new GunAttackGoal(m, 1.0, 16.0F), 0, -3);
        } catch (NoClassDefFoundError absent) {
            System.out.println("Pillager's Gun is not installed");
            gunner = host.skeleton(0, -3);
        }
        Mob raider = host.zombie(20, 20);
        // Vanilla pillagers carry a crossbow; Pillager's Gun gives its shooters the gun goal.
        Skeleton raiderArcher = host.shooter(m -> new RangedCrossbowAttackGoal<>(m, 1.0, 8.0F), 24, 22);
        Mob straggler = host.zombie(0, 150);
        host.wall(-6, 8, 6, 8, 3);

        // The player sorts everyone into teams through the channel, as the Team Screen does.
        role(host.player, 1, "LEADER");
        role(guard, 1, "member");
        role(archer, 1, "Edge");
        role(gunner, 1, "MEMBER");
        role(raider, 2, "LEADER");
        role(raiderArcher, 2, "MEMBER");
        role(straggler, 2, "MEMBER");
        host.tick(2);

        Keybinds.ONSLAUGHT.click();
        Keybinds.TOGGLE_OVERHEAD_INFO.click();
        host.tick(1);
        System.out.println("Steve pressed Onslaught: team 1 order " + TeamOrders.getOrder(1) + ", HUD: " + host.client.f_91065_.overlayMessage);
        host.tick(20);
        System.out.println("Overlay (Steve pressed O once: markers): " + host.frame());

        // The player hits the straggler from behind, far from its leader.
        host.player.m_7678_(0, 0, 140, 180, 0);
        straggler.m_6469_(new DamageSource(host.player), 1.0F);
        for (int t = 0; t < 240; t += 40) {
            host.tick(40);
            System.out.println("-- tick " + host.level.m_46467_() + ": team 1 " + TeamOrders.getOrder(1) + ", team 2 " + TeamOrders.getOrder(2));
            for (Mob mob : new Mob[] {guard, archer, gunner, raider, raiderArcher, straggler}) {
                System.out.printf("   %-22s team %d %-8s at %s target %s%n", mob, TeamManager.getTeamId(mob.m_20148_()),
                        TeamManager.getRole(mob.m_20148_()), mob.m_20182_(), mob.m_5448_());
            }
        }
        System.out.println("Shots: archer (bow) " + archer.shots + ", gunner (gun) " + gunner.shots + ", raider archer (crossbow) " + raiderArcher.shots);
    }

    private static void role(net.minecraft.world.entity.Entity entity, int team, String role) {
        NetworkHandler.sendToServer(new C2SChangeRole(entity.m_20148_(), team, role));
    }
}
