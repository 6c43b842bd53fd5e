package com.brilevo.otcvictimapp.models

/**
 * The answer of Endpoint.getPosts, which nothing calls; it holds no fields.
 */
class Posts
