/*
 * Base for one AI driving mode attached to an AiBehavior, updated once per frame by its owner.
 */
package com.raldador.tar.ai;

public abstract class AiState
{

    protected boolean active;
    protected boolean enabled;
    protected AiBehavior owner;

    public AiState()
    {
        super();
        active = false;
        owner = null;
        enabled = false;
    }

    public abstract boolean update(float f);

    public void activate()
    {
        active = true;
    }

    /**
     * Attaching an owner runs activate, so subclass overrides can read the owner's cars and limits
     * there; passing null detaches and deactivates.
     */
    public final void setOwner(AiBehavior aibehavior)
    {
        if (aibehavior != null)
        {
            owner = aibehavior;
            activate();
        } else
        {
            active = false;
            owner = null;
        }
    }

}
