package com.ralveto.triplog.module.setting

/**
 * The permissions that auto start relies on: the system permission checklist, opened from the
 * auto-start settings page (from type 1).
 */
class SettingsPermissionImpliedListFragment : SettingPermissionFragment(1)
