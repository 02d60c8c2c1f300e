package com.evdarix.lib.mlkc.operations.migration

import com.evdarix.lib.mlkc.R
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation
import com.evdarix.lib.mlkc.utilities.Utils
import com.evdarix.lib.mlkc.utilities.general.Cryptography
import com.evdarix.lib.mlkc.utilities.general.KCObfuscator

class KCMigrateMemberEncryptionOperation(KCCtx: KCContext) :
    KCBaseOperation<KCMigrateMemberEncryptionOperation, KCMigrateMemberEncryptionOperation.Response>(KCCtx, KCBaseOperation.Worker.BACKGROUND) {


    // -------------------------------------------------------------------------------------------------------------
    // Companion

    companion object {
        private val TAG = KCMigrateMemberEncryptionOperation::class.java.simpleName
    }

    // -------------------------------------------------------------------------------------------------------------
    // Responses

    class Response

    // -------------------------------------------------------------------------------------------------------------
    // KCBaseOperation

    override fun execute() {
        val self = this
        // execute only schedules the migration, and self gives the posted lambda the operation
        // whose context and success trigger it needs.
        mKCCtx.backgroundHandler.post { migrateMemberPasswords(self) }
    }

    override fun finish() {
        // Do nothing
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Core

    private fun migrateMemberPasswords(operation: KCMigrateMemberEncryptionOperation) {
        val realm = Utils.getRealmInstance()
        realm.beginTransaction()

        val members = realm.where(KCMember::class.java).findAll()
        // One Cryptography instance, built from the Android context, encrypts every member in the
        // loop.
        val cryptography = Cryptography(operation.mKCCtx.androidContext)
        members.forEach { member ->
            member.rawPassword?.let { rawPassword ->
                val decryptedPassword = KCObfuscator.decrypt(
                    operation.mKCCtx.androidContext.getString(R.string.cipher_key),
                    operation.mKCCtx.androidContext.getString(R.string.cipher_iv),
                    rawPassword
                )
                // If encryptData throws, the stack trace is printed and that member keeps its
                // current rawPassword, while the loop moves on to the next member.
                try {
                    member.rawPassword = cryptography.encryptData(decryptedPassword)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Success is triggered only after all members have been processed and the transaction has
        // committed.
        realm.commitTransaction()
        operation.triggerSuccess(Response())
    }
}
