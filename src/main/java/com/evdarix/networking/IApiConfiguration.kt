package com.evdarix.networking

import com.evdarix.networking.v4.configuration.IApiV4Configuration
import com.evdarix.networking.v5.configuration.IApiV5Configuration

/**
 * The configuration of both APIs.
 */
interface IApiConfiguration : IApiV4Configuration, IApiV5Configuration
