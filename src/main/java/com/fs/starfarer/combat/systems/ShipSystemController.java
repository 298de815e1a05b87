package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;

/**
 * Manages state transitions for ship systems
 */
public class ShipSystemController 
{
    /**
     * Listeners will be notified of transitions in the state of the manager
     */
    public interface SystemListener 
    {
        /**
         * Called when the system starts charging up
         */
        void systemChargingUp();

        /**
         * Called when the system is fully activated
         */
        void systemActivated();

        /**
         * Called when the system starts charging down
         */
        void systemChargingDown();

        /**
         * Called when the system has finished charging down and enters cooldown
         */
        void systemDeactivated();

        /**
         * Called when a system has finished its cooldown
         */
        void systemCooldownFinished();

        /**
         * Called when a system activation is requested but there is not enough ammo
         */
        void failedToActivateDueToAmmo();

        /**
         * Called when a system activation is requested but there is not enough flux headroom
         * or the system cannot be activated
         */
        void failedToActivateDueToFlux();

        /**
         * Called to generate flux for the system.
         * @param flux the amount of flux to generate
         * @param ignoreSoftFlux passed through from the controller
         * @return true if the flux could be generated
         */
        boolean raiseFlux(float flux, boolean ignoreSoftFlux);

        /**
         * Called to undo a previous {@link #raiseFlux(float, boolean)} when the activation
         * could not use any ammo.
         * 
         * @param flux
         * @param ignoreSoftFlux
         */
        void restoreFlux(float flux, boolean ignoreSoftFlux);

        /**
         * Called to check whether ship systems may be activated
         * @return true if the ship is possibly able to activate systems, false otherwise
         */
        boolean canBeActivated();

        /**
         * Called to check whether ship systems may be deactivated
         * @return true if the system may leave its active states and advance its timers
         */
        boolean canBeDeactivated();

        /**
         * Called to check whether ship systems should consume ammo for activation.
         * @return true if an activation uses ammo
         */
        boolean usesAmmoForActivation();
    }
    /**
     * State durations, in the same unit as advance's deltaTime. Only cooldownTime can be changed
     * after construction.
     */
    private final float chargeUpTime;
    private final float activeTime;
    private final float chargeDownTime;
    private float cooldownTime;

    /**
     * Flux per unit time, raised as fluxRate * deltaTime on every tick the system is IN or ACTIVE.
     */
    private float fluxRate;

    private final SystemListener listener;
    
    //records time the system has been in the current state
    private float stateTimer = 0;
    
    //the current state of the system
    private ShipSystemAPI.SystemState state = ShipSystemAPI.SystemState.IDLE;

    /**
     * Raised once per successful activation, before any ammo is spent.
     */
    private float activationFlux;
    private AmmoTracker ammoTracker;

    /**
     * For toggled systems, whether the request was held last tick. A toggle only fires when a
     * request starts.
     */
    private boolean activationRequested = false;
    
    private final boolean toggleable, ignoreSoftFlux;
    
    private boolean pendingReset = false;
    
    public ShipSystemController(
                float chargeUpTime,
                float activeTime,
                float chargeDownTime,
                float cooldownTime,
                float fluxRate,
                float activationFlux,
                int ammo,
                float ammoRate,
                boolean toggleable,
                boolean ignoreSoftFlux,
                SystemListener listener) 
    {
        this.chargeUpTime = chargeUpTime;
        this.activeTime = activeTime;
        this.chargeDownTime = chargeDownTime;
        this.cooldownTime = cooldownTime;
        this.fluxRate = fluxRate;
        this.activationFlux = activationFlux;
        this.toggleable = toggleable;
        this.ignoreSoftFlux = ignoreSoftFlux;
        this.listener = listener;
        this.ammoTracker = new AmmoTracker(ammo, ammoRate, 1f);
        if (toggleable) {
            float unlimitedActiveTime = 1000000f;
        }
    }
    
    /**
     * Cancel the system activation request.
     */
    public void cancelActivationRequest() {
        this.activationRequested = false;
    }

    public float getCooldownTime() {
        return cooldownTime;
    }

    /**
     * Set the cooldown time of the system.
     * @param cooldown
     */
    public void setCooldownTime(float cooldown) {
        this.cooldownTime = cooldown;
    }

    /**
     * Update manager's state.
     * @param param_activationRequested true if the system is trying to be activated
     * @param deltaTime time since last advance
     */
    public void advance(boolean param_activationRequested, float deltaTime) {
        //the flux drain uses the whole tick, even when a state has already consumed it
        float fullDeltaTime = deltaTime;

        // Ammo regenerates on every tick whatever the state, so reloading continues while the
        // system is active or cooling down.
        ammoTracker.advance(deltaTime);

        // Sampled once so every branch this tick sees the same answer. While false, no charge-down
        // starts, ACTIVE and OUT timers freeze and flux failure cannot shut the system off. IN and
        // COOLDOWN timers still run.
        boolean canBeDeactivated = listener.canBeDeactivated();

        if(toggleable) {
            boolean cancel = false;

            // Rising edge only: holding the request does not toggle again on later ticks.
            if(param_activationRequested && !activationRequested) {
                if(state == ShipSystemAPI.SystemState.IDLE) {
                    if(listener.canBeActivated()) {
                        if(listener.usesAmmoForActivation() && ammoTracker.usesAmmo() && ammoTracker.getAmmo() <= 0) {
                            listener.failedToActivateDueToAmmo();
                            cancel = true;
                        }
                        else if(listener.raiseFlux(activationFlux, ignoreSoftFlux)) {
                            // Flux is raised before ammo is spent so a flux failure costs no ammo.
                            // If the ammo then cannot be spent, the same flux is given back.
                            if(listener.usesAmmoForActivation() && !ammoTracker.useAmmo()) {
                                //restore the flux we added to the ship, no ammo could be used
                                listener.restoreFlux(activationFlux, ignoreSoftFlux);
                                listener.failedToActivateDueToAmmo();
                                cancel = true;
                            }
                            else {
                                state = ShipSystemAPI.SystemState.IN;
                                stateTimer = 0;
                                listener.systemChargingUp();
                            }
                        }
                        else {
                            listener.failedToActivateDueToFlux();
                            cancel = true;
                        }
                    }
                    else {
                        listener.failedToActivateDueToFlux();
                        cancel = true;
                    }
                }
                else if(state == ShipSystemAPI.SystemState.IN) {
                    // With an instant charge-up there is no charge-down to mirror, so toggling off
                    // goes straight to cooldown.
                    if(chargeUpTime <= 0) {
                        if(canBeDeactivated) {
                            state = ShipSystemAPI.SystemState.COOLDOWN;
                            stateTimer = 0;
                            listener.systemDeactivated();
                        }
                        else
                            cancel = true;

                    }
                    else if(canBeDeactivated) {
                        // Mirrors progress so the charge level does not jump. With chargeUpTime 2,
                        // stateTimer 0.5 and chargeDownTime 1, the timer becomes 0.75 and the
                        // charge level stays at 0.25.
                        state = ShipSystemAPI.SystemState.OUT;
                        //the down time of the system should be the time remaining in the up time
                        if(chargeUpTime > 0)
                            stateTimer = (1 - stateTimer / chargeUpTime) * chargeDownTime;
                        else
                            stateTimer = 0;
                        listener.systemChargingDown();
                    }
                    else
                        cancel = true;
                }
                else if(state == ShipSystemAPI.SystemState.ACTIVE) {
                    if(canBeDeactivated) {
                        state = ShipSystemAPI.SystemState.OUT;
                        stateTimer = 0;
                        listener.systemChargingDown();
                    }
                    else
                        cancel = true;
                }
                else if(state == ShipSystemAPI.SystemState.OUT) {
                    // A system charging down can only be switched back on when it has no cooldown;
                    // otherwise the request is dropped.
                    if(cooldownTime <= 0) {
                        if(listener.canBeActivated()) {
                            if(listener.usesAmmoForActivation() && ammoTracker.usesAmmo() && ammoTracker.getAmmo() <= 0) {
                                listener.failedToActivateDueToAmmo();
                                cancel = true;
                            }
                            else if(listener.raiseFlux(activationFlux, ignoreSoftFlux)) {
                                if(listener.usesAmmoForActivation() && !ammoTracker.useAmmo()) {
                                    //restore the flux we added to the ship, no ammo could be used
                                    listener.restoreFlux(activationFlux, ignoreSoftFlux);
                                    listener.failedToActivateDueToAmmo();
                                    cancel = true;
                                }
                                else {
                                    // Same mirroring in reverse. With chargeDownTime 1, stateTimer
                                    // 0.75 and chargeUpTime 2, the timer becomes 0.5 and the
                                    // charge level stays at 0.25.
                                    state = ShipSystemAPI.SystemState.IN;
                                    //the IN time should be the time remaining in the current out
                                    if(chargeDownTime > 0)
                                        stateTimer = (1 - stateTimer / chargeDownTime) * chargeUpTime;
                                    else
                                        stateTimer = 0;
                                    listener.systemChargingUp();
                                }
                            }
                            else {
                                listener.failedToActivateDueToFlux();
                                cancel = true;
                            }
                        }
                        else {
                            listener.failedToActivateDueToFlux();
                            cancel = true;
                        }

                    }
                    else
                        cancel = true;
                }
                else if(state == ShipSystemAPI.SystemState.COOLDOWN) {
                    // Requests during cooldown are rejected.
                    cancel = true;
                }
            }

            // A rejected request clears the latch, so a request still held next tick counts as new
            // and is tried again.
            if(cancel)
                activationRequested = false;
            else
                activationRequested = param_activationRequested;
            //toggled systems only react to a new request, which was handled above
            param_activationRequested = false;
        }


        //if the system is not idle, or is just now getting activated
        if(state != ShipSystemAPI.SystemState.IDLE || (param_activationRequested)) {
            //if this system is idle and now wants to spool up
            if(state == ShipSystemAPI.SystemState.IDLE && param_activationRequested) {
                //validate if the system can be activated now - if the ship is disabled, it should
                //not be able to activate a system
                if(listener.canBeActivated()) {
                    // Non-toggled systems have no latch, so a held request is retried, and its
                    // failure reported, on every tick.
                    if(listener.usesAmmoForActivation() && ammoTracker.usesAmmo() && ammoTracker.getAmmo() <= 0) {
                        listener.failedToActivateDueToAmmo();
                    }
                    //try and raise the flux for the ship; fail if
                    //there is not enough flux headroom
                    else if(listener.raiseFlux(activationFlux, ignoreSoftFlux)) {
                        if(listener.usesAmmoForActivation() && !ammoTracker.useAmmo()) {
                            //restore the flux we added to the ship, no ammo could be used
                            listener.restoreFlux(activationFlux, ignoreSoftFlux);
                            listener.failedToActivateDueToAmmo();
                        }
                        else {
                            state = ShipSystemAPI.SystemState.IN;
                            stateTimer = 0;
                            listener.systemChargingUp();
                        }
                    }
                    else {
                        listener.failedToActivateDueToFlux();
                    }
                }
                else {
                    listener.failedToActivateDueToFlux();
                }
            }
            
            // IN takes the whole tick. On reaching chargeUpTime the surplus is dropped, not
            // carried into ACTIVE.
            if(state == ShipSystemAPI.SystemState.IN) {
                //allow this tick to add time to the up state
                stateTimer += deltaTime;
                deltaTime = 0;
                //if the up timer has expired, activate the system with 0 time accrued
                if(stateTimer >= chargeUpTime) {
                    stateTimer = 0;
                    state = ShipSystemAPI.SystemState.ACTIVE;
                    listener.systemActivated();
                }
            }
            
            //if the system just started up or is active
            if(state == ShipSystemAPI.SystemState.IN || state == ShipSystemAPI.SystemState.ACTIVE) {
                // raiseFlux is always attempted before canBeDeactivated is checked. If it fails
                // while deactivation is blocked, the system keeps running. On the tick of
                // activation this drain comes on top of activationFlux.
                if(!listener.raiseFlux(fluxRate * fullDeltaTime, ignoreSoftFlux) && canBeDeactivated) {
                    //not enough flux headroom to keep running, so charge down
                    if(state == ShipSystemAPI.SystemState.ACTIVE)
                        stateTimer = 0;
                    else if(state == ShipSystemAPI.SystemState.IN && chargeUpTime > 0){
                        //the OUT time should be the time remaining in the current in
                        stateTimer = (1 - (stateTimer / chargeUpTime)) * chargeDownTime;
                    }
                    else
                        stateTimer = 0;
                    // Keeps the OUT timer from starting below zero.
                    if(stateTimer < 0)
                        stateTimer = 0;
                    state = ShipSystemAPI.SystemState.OUT;
                    listener.systemChargingDown();
                }
            }
            //non-toggled systems stay active for a fixed time
            if(state == ShipSystemAPI.SystemState.ACTIVE && !toggleable) {
                // deltaTime is consumed even while the timer is frozen, so blocked time never
                // flows into OUT.
                if(canBeDeactivated)
                    stateTimer += deltaTime;
                deltaTime = 0;
                //if the active timer has expired, put the system in the OUT state and use any excess time
                if(stateTimer >= activeTime && canBeDeactivated) {
                    // Surplus carries over. With activeTime 3, a timer of 2.9 and a tick of 0.2,
                    // OUT starts at 0.1.
                    stateTimer -= activeTime;
                    state = ShipSystemAPI.SystemState.OUT;
                    listener.systemChargingDown();
                }
            }
            //toggled systems stay active until toggled off; the timer drives the effect level
            if(state == ShipSystemAPI.SystemState.ACTIVE && toggleable) {
                if(canBeDeactivated)
                    stateTimer += deltaTime;
                deltaTime = 0;
            }
            // Later states see a deltaTime of 0 but still complete this tick when their duration
            // is 0, so zero-length states can chain within a single advance.
            if(state == ShipSystemAPI.SystemState.OUT) {
                if(canBeDeactivated)
                    stateTimer += deltaTime;
                deltaTime = 0;
                if(stateTimer >= chargeDownTime && canBeDeactivated) {
                    // Surplus carries into cooldown, as for ACTIVE.
                    stateTimer -= chargeDownTime;
                    state = ShipSystemAPI.SystemState.COOLDOWN;
                    listener.systemDeactivated();
                }
            }
            
            // Cooldown runs even while deactivation is blocked. The surplus is dropped on
            // returning to IDLE.
            if(state == ShipSystemAPI.SystemState.COOLDOWN) {
                stateTimer += deltaTime;
                deltaTime = 0;
                if(stateTimer >= cooldownTime) {
                    stateTimer = 0;
                    state = ShipSystemAPI.SystemState.IDLE;
                    listener.systemCooldownFinished();
                }
            }
        }
    }

    /**
     * Get the level of the effect being produced - ACTIVE ramps up over the active time,
     * OUT returns 1 and all other states return 0
     * @return the current effect level
     */
    public float getEffectLevel() {
        switch (state) {
            case IDLE:      return 0.0f;
            case IN:        return 0.0f;
            case ACTIVE:    return Math.min(1.0f, stateTimer / activeTime);
            case OUT:       return 1.0f;
            case COOLDOWN:  return 0.0f;
        }
        
        return 0f;
    }

    /**
     * Instantly end a system activation and put into cooldown regardless of position in cycle
     */
    public void forceCooldown() {
        // Works from any state, including IDLE, and always fires systemDeactivated. The toggle
        // latch is left as it is.
        this.stateTimer = 0;
        state = ShipSystemAPI.SystemState.COOLDOWN;
        listener.systemDeactivated();
    }
    
    /**
     * Get the charge of the system ranging from 0 while generating no effect
     * to 1 when generating a full effect.
     * @return 1 when effect is being generated and 0 when no effect is being generated
     */
    public float getChargeLevel() {
        switch (state) {
            case IDLE:      return 0.0f;
            // A zero charge-up counts as fully charged, which avoids dividing by zero.
            case IN:        if(chargeUpTime <= 0) return 1.0f;
                            return (stateTimer / (chargeUpTime));
            case ACTIVE:    return 1.0f;
            case OUT:       if(chargeDownTime <= 0) return 1.0f;
                            return 1.0f - (stateTimer) / (chargeDownTime);
            case COOLDOWN:  return (0.0f);
        }
        
        return 0f;
    }
    
    /**
     * Returns how much the current status should show in a status bar.  
     * 
     * Toggled and non-toggled systems weigh the durations of their states differently;
     * charging down and cooldown count together.
     *
     * @return the progress through the current states
     */
    public float getStateProgress() {
        if(toggleable) {
            switch (state) {
                case IDLE:      return 0.0f;
                case IN:        if(chargeUpTime <= 0) return 1.0f;
                                return (stateTimer / (chargeUpTime)); 
                case ACTIVE:    return 1.0f;
                // OUT and COOLDOWN share one bar. With chargeDownTime 1 and cooldownTime 4, OUT
                // falls from 1.0 to 0.8 and COOLDOWN continues from 0.8 to 0.
                case OUT:       if((cooldownTime + chargeDownTime) <= 0) return 0f;
                                return (((cooldownTime + chargeDownTime) - (stateTimer)) / (cooldownTime + chargeDownTime));
                case COOLDOWN:  if((cooldownTime + chargeDownTime) <= 0) return 0f;
                                return (getCooldownRemaining() / (cooldownTime + chargeDownTime));
            }
        }
        else {
            switch (state) {
                case IDLE: 
                    // An empty system that is regenerating shows its reload progress while idle.
                    if(ammoTracker.getAmmo() <= 0 && ammoTracker.getAmmoPerSecond() > 0f)
                        return ammoTracker.getReloadProgress();
                    else
                        return 0f;
                // IN and ACTIVE share one bar. With chargeUpTime 1 and activeTime 3, IN fills 0 to
                // 0.25 and ACTIVE continues from 0.25 to 1.
                case IN:        if((chargeUpTime + activeTime) <= 0) return 0f;
                                return (stateTimer / (chargeUpTime + activeTime));
                case ACTIVE:    if((chargeUpTime + activeTime) <= 0) return 0f;
                                return (((chargeUpTime) + stateTimer) / (chargeUpTime + activeTime));
                case OUT:       if((cooldownTime + chargeDownTime) <= 0) return 0f;
                                return (((cooldownTime + chargeDownTime) - (stateTimer)) / (cooldownTime + chargeDownTime));
                case COOLDOWN:  if((cooldownTime + chargeDownTime) <= 0) return 0f;
                                return (getCooldownRemaining() / (cooldownTime + chargeDownTime));
            }
        }
        
        
        return 0f;
    }
    
    /**
     * Gets the cooldown remaining on the system
     * @return time in seconds remaining in cooldown
     */
    public float getCooldownRemaining() {
        switch(state) {
            case IDLE:      return 0.0f;
            // Before cooldown starts, the full cooldown still lies ahead.
            case IN:        return cooldownTime;
            case ACTIVE:    return cooldownTime;
            case OUT:       return cooldownTime;
            // Derived from the timer, so setCooldownTime during cooldown changes what remains.
            case COOLDOWN:  return Math.max(0.0f, cooldownTime - stateTimer);
        }
        
        return 0f;
    }
    
    /**
     * Put the system in to cooldown and set the remaining cooldown time to the given value
     * @param cooldown time in seconds to use as cooldown
     */
    public void resumeCooldown(float cooldown) {
        // No listener is notified. With cooldownTime 10 and cooldown 3, the timer becomes 7,
        // leaving 3. A cooldown longer than cooldownTime makes the timer negative and the
        // remaining time larger than cooldownTime.
        this.state = ShipSystemAPI.SystemState.COOLDOWN;
        this.stateTimer = (cooldownTime - cooldown);
    }

    public ShipSystemAPI.SystemState getState() {
        return state;
    }

    public AmmoTracker getAmmoTracker() {
        return ammoTracker;
    }

    public float getFluxRate() {
        return fluxRate;
    }

    public void setFluxRate(float fluxRate) {
        this.fluxRate = fluxRate;
    }

    public float getActivationFlux() {
        return activationFlux;
    }

    public void setActivationFlux(float activationFlux) {
        this.activationFlux = activationFlux;
    }
}
