/*
 * Turns raw ResultCallback outcomes into a single Result or Failure, which it delivers to the
 * subclass's onResult while holding the caller's object only weakly. onSuccess and onFailure both
 * go through dispatchResult, which calls onResult and then clears the reference. getReference
 * therefore works during that onResult call and returns null afterwards. Success depends on the
 * response code: UserCmopLoginEntity responses need code 0, and every other entity needs 200.
 */
package com.cyvenor.loginlib.api;

import com.cyvenor.loginlib.entity.JsonEntity;
import com.cyvenor.loginlib.entity.UserCmopLoginEntity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class WeakResultCallback<Entity extends JsonEntity, ReferenceObj>
        implements ResultCallback<Entity> {

    /**
     * Weak so a pending request does not keep the object alive; set to null once cleared.
     */
    private Reference<ReferenceObj> reference;

    public WeakResultCallback(ReferenceObj referenceObj) {
        reference = new WeakReference<>(referenceObj);
    }

    public void clearReference() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }

    @Override
    public final void onSuccess(Entity entity){
        // Split by entity type: UserCmopLoginEntity uses 0 as its success code, all other entities
        // 200. A null entity takes this first branch and becomes a Failure with an empty message
        // and code -99991. For example, an entity with code 404 yields Failure(msg, 404).
        if(entity ==null || !(entity instanceof UserCmopLoginEntity)){
        if (entity == null) {
                dispatchResult(new Failure<Entity>("", -99991));
            return;
        }
        if (entity.code != 200) {
                dispatchResult(new Failure<Entity>(entity.msg, entity.code));
            return;
        }

            dispatchResult(new Result<Entity>(entity, true));
        }else {
            UserCmopLoginEntity result = (UserCmopLoginEntity) entity;
            if (result.code != 0) {
                dispatchResult(new Failure<Entity>(entity.msg, result.code));
                return;
            }
            dispatchResult(new Result<Entity>(entity, true));
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Exceptions share code -99991 with the null-entity case; the message is whatever
        // getMessage returns, possibly null.
        dispatchResult(new WeakResultCallback.Failure<Entity>(e.getMessage(), -99991));
    }

    protected final ReferenceObj getReference() {
        return reference == null ? null : reference.get();
    }

    public abstract void onResult(Result<Entity> params);

    /**
     * finally drops the reference even if onResult throws, so each callback hands out at most one
     * usable reference.
     */
    private void dispatchResult(Result<Entity> result) {
        try {
            onResult(result);
        } finally {
            clearReference();
        }
    }

    public static class Result<Entity> {

        private Entity entity;

        public final Entity getEntity() {
            return entity;
        }

        /**
         * Failure instances never set this, so isSuccess on them returns false.
         */
        private boolean success;

        public final boolean isSuccess() {
            return success;
        }

        public Result(Entity entity, boolean success) {
            this.entity = entity;
            this.success = success;
        }

        public Result() {
        }

        @Override
        public String toString() {
            return (success ? "[Success]" : "[Failure]") + " <<<=>>> Entity(" + entity + ")";
        }

        public void clear() {
            if (entity != null) {
                entity = null;
            }
        }

    }

    public static final class Failure<Entity> extends Result<Entity> {

        private String message;

        public final String getMessage() {
            return message;
        }

        private int code;

        public final int getCode() {
            return code;
        }

        public Failure(String message, int code) {
            this.message = message;
            this.code = code;
        }

        @Override
        public final String toString() {
            return "FailureResult{" +
                "mMessage='" + message + '\'' +
                ", mCode=" + code +
                '}';
        }

        @Override
        public final void clear() {
            this.message = null;
            super.clear();
        }
    }

    public static class ResultHolder<Entity> {

        private Result<Entity> result;

        public ResultHolder(Result<Entity> result) {
            this.result = result;
        }

        public final Result<Entity> getResult() {
            return result;
        }

        /**
         * Clears the wrapped result's entity, plus its message for a Failure, before dropping it.
         */
        public void clear() {
            if (result != null) {
                result.clear();
                result = null;
            }
        }
    }
}
