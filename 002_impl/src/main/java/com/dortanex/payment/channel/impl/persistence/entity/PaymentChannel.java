package com.dortanex.payment.channel.impl.persistence.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * A stored payment channel. Each kind of channel extends it in a table of its own, joined by id.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
public abstract class PaymentChannel implements Serializable {

    private static final long serialVersionUID = -4518703290823962517L;

    // The persistence provider picks the generation strategy and assigns the value on persist.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    public Long getId() {
        return id;
    }
}
