// Stand-in for the host: Forge 1.20.1 net.minecraftforge.client.event.RegisterKeyMappingsEvent (client key registration, mod bus).
package net.minecraftforge.client.event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private static final Logger LOG = LoggerFactory.getLogger("KeyMappings");

    /**
     * Only logs; Forge's event adds the mapping to the game options' key list.
     */
    public void register(KeyMapping key) {
        LOG.info("Registered key mapping {}", key.m_90860_());
    }
}
